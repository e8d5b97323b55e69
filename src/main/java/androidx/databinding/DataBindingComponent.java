package androidx.databinding;

/**
 * The component interface that the data-binding compiler generates; these layouts use no binding
 * adapters, so it is empty.
 */
public interface DataBindingComponent {
}
