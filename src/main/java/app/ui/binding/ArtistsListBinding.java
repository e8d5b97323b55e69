package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Of the views passed in, only the error view is kept, as errorLayout.
 */
public abstract class ArtistsListBinding extends ViewDataBinding {

    public final View errorLayout;

    /**
     * view2 becomes errorLayout. The subclass passes slot 2, the errorLL view, in this position.
     */
    public ArtistsListBinding(Object obj, View view, int i, AppBarLayout appBarLayout, RecyclerView recyclerView, View view2, FloatingActionButton floatingActionButton, RecyclerView recyclerView2, SwipeRefreshLayout swipeRefreshLayout) {
        super(obj, view, i);
        this.errorLayout = view2;
    }
}
