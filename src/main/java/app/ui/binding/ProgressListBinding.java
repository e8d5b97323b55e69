/*
 * Abstract base for the progress list binding; it stores the error view and content frame, ignores
 * the progress bar and list arguments, and offers a static inflate helper.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvano.bhojpuriya.R;

public abstract class ProgressListBinding extends ViewDataBinding {

    public final View errorLayout;

    public final FrameLayout contentFrame;

    public ProgressListBinding(Object obj, View view, int i, View errorView, FrameLayout frameLayout, ProgressBar progressBar, RecyclerView recyclerView) {
        super(obj, view, i);
        this.errorLayout = errorView;
        this.contentFrame = frameLayout;
    }

    /**
     * Inflates fragment_live_tv_list and binds it.
     */
    public static ProgressListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The result type is inferred from the return, so if the layout's generated binding is not
        // a ProgressListBinding the cast fails at runtime.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_tv_list, root, attachToRoot);
    }
}
