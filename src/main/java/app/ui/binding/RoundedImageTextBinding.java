/*
 * Abstract base for a rounded image and text item; it keeps both views the subclass supplies.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

public abstract class RoundedImageTextBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;

    /**
     * RelativeRoundedImageTextBinding fills this from slot 1, the iconIV view.
     */
    public final RoundedImageView image;

    public final AppCompatTextView nameText;

    static {
        DEFAULT_VALUE = 0;
    }

    public RoundedImageTextBinding(Object obj, View view, int i, RoundedImageView roundedImageView, AppCompatTextView appCompatTextView) {
        super(obj, view, i);
        this.image = roundedImageView;
        this.nameText = appCompatTextView;
    }
}
