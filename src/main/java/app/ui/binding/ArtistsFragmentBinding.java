/*
 * Binds the artists screen: eight view slots are mapped once, six views go up to
 * ArtistsListBinding, which keeps only the error view, and the coordinator root and content frame
 * stay here. With no variables or observed fields, a rebind only clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvano.bhojpuriya.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ArtistsFragmentBinding extends ArtistsListBinding {

    /**
     * Covers slots 2 to 7 by id; slots 0 and 1, the root and content frame, are found by their
     * binding tags, which the constructor then clears.
     */
    public static final SparseIntArray viewIdMap;

    public long dirtyFlags;

    public final CoordinatorLayout rootLayout;
    public final FrameLayout contentFrame;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.errorLL, 2);
        viewIdMap.put(R.id.appBarAB, 3);
        viewIdMap.put(R.id.artistsRV, 4);
        viewIdMap.put(R.id.swipeRefreshSRL, 5);
        viewIdMap.put(R.id.songRV, 6);
        viewIdMap.put(R.id.goToTopFAB, 7);
    }

    public ArtistsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // The 8 must exceed the highest slot index, which is 7 for goToTopFAB.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIdMap));
    }

    // The views are mapped once and handed to the superclass and this class.
    private ArtistsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 3 appBarAB first,
        // slot 4 artistsRV second, slot 2 errorLL third.
        super(bindingComponent, root, 0,
                (AppBarLayout) bindings[3],
                (RecyclerView) bindings[4],
                (View) bindings[2],
                (FloatingActionButton) bindings[7],
                (RecyclerView) bindings[6],
                (SwipeRefreshLayout) bindings[5]);
        this.dirtyFlags = -1L;
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentFrame = (FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
        // Lets the data-binding library find this binding again from the root view.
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
            // With no expressions to evaluate, clearing the flag is the whole rebind.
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
        // No variables are bound here, so every id is refused and false is returned.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change asks for a rebind.
        return false;
    }
}
