/*
 * Abstract base for the artists screen binding; it hands the root to ViewDataBinding and stores
 * one of the six views it receives.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ArtistsListBinding extends ViewDataBinding {

    /**
     * The only view kept; the app bar, both lists, the button and the refresh layout arguments are
     * not stored.
     */
    public final View errorLayout;

    /**
     * errorView becomes errorLayout. The subclass passes slot 2, the errorLL view, in this position.
     */
    public ArtistsListBinding(Object obj, View view, int i, AppBarLayout appBarLayout, RecyclerView artistsRecyclerView, View errorView, FloatingActionButton floatingActionButton, RecyclerView songRecyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(obj, view, i);
        this.errorLayout = errorView;
    }
}
