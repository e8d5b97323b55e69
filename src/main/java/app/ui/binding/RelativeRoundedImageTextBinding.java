/*
 * Binds a RelativeLayout item holding a rounded icon and a name: one mapping pass fills three
 * slots, RoundedImageTextBinding takes iconIV (slot 1) and nameTV (slot 2), and this class keeps
 * the root from slot 0. It binds no variables and observes no fields, so dirtyFlags is the only
 * state that moves after construction.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvano.bhojpuriya.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class RelativeRoundedImageTextBinding extends RoundedImageTextBinding {

    /**
     * Only the two child ids are listed; the root in slot 0 is matched by its binding tag.
     */
    public static final SparseIntArray viewIdMap;

    public long dirtyFlags;

    public final RelativeLayout rootLayout;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.iconIV, 1);
        viewIdMap.put(R.id.nameTV, 2);
    }

    public RelativeRoundedImageTextBinding(DataBindingComponent bindingComponent, View root) {
        // Array length 3 covers slots 0 through 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    // The views are mapped once and handed to the superclass and this class.
    private RelativeRoundedImageTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (RoundedImageView) bindings[1],
                (AppCompatTextView) bindings[2]);
        this.dirtyFlags = -1L;
        this.rootLayout = (RelativeLayout) bindings[0];
        // Drops the binding tag used to find the root.
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // dirtyFlags ends construction at 0x1, so hasPendingBindings() returns true until something sets it to 0.
        synchronized(this) {
            this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to push to the views, so resetting the flag completes the rebind.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as dirty. The lock matches the writes in the constructor and in
            // executeBindings().
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused because none are bound.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
