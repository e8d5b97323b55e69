/*
 * Abstract base for an item with a plain image and a text view; it stores both views the subclass
 * passes in.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;

    /**
     * LinearImageTextBinding fills this from slot 1, the iconIV view.
     */
    public final AppCompatImageView image;

    public final AppCompatTextView nameText;

    static {
        DEFAULT_VALUE = 0;
    }

    public ImageTextBinding(Object obj, View view, int i, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView) {
        super(obj, view, i);
        this.image = appCompatImageView;
        this.nameText = appCompatTextView;
    }
}
