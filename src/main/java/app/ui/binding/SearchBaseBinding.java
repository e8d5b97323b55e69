package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class SearchBaseBinding extends ViewDataBinding {

    public final View errorLayout;

    public final FrameLayout contentFrame;

    /**
     * errorView becomes errorLayout and frameLayout becomes contentFrame. The subclass calls setTag on
     * contentFrame right after this constructor, so it must be set here.
     */
    public SearchBaseBinding(Object obj, View view, int i, AppBarLayout appBarLayout, View errorView, FrameLayout frameLayout, FloatingActionButton floatingActionButton, ProgressBar progressBar, AppCompatEditText appCompatEditText, AppCompatImageView appCompatImageView, RecyclerView recyclerView) {
        super(obj, view, i);
        this.errorLayout = errorView;
        this.contentFrame = frameLayout;
    }
}
