/*
 * Binds the search screen layout: nine slots are mapped once, eight views go to SearchBaseBinding,
 * which keeps only the error view and content frame, and the coordinator root stays here. The
 * search field, search icon, list, progress bar and scroll-to-top button are passed up, but
 * SearchBaseBinding stores none of them. With no variables or observed fields, a rebind only
 * resets dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvano.bhojpuriya.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SearchFragmentBinding extends SearchBaseBinding {

    /**
     * Ids for slots 2 to 8; slot 0, the root, and slot 1, the content frame, are located by
     * binding tag instead.
     */
    public static final SparseIntArray viewIdMap;

    public long dirtyFlags;

    public final CoordinatorLayout rootLayout;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.errorLL, 2);
        viewIdMap.put(R.id.appBarAB, 3);
        viewIdMap.put(R.id.searchET, 4);
        viewIdMap.put(R.id.searchIV, 5);
        viewIdMap.put(R.id.songRV, 6);
        viewIdMap.put(R.id.progressPB, 7);
        viewIdMap.put(R.id.goToTopFAB, 8);
    }

    public SearchFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots hold indices 0 to 8; goToTopFAB at 8 is the highest.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIdMap));
    }

    // The views are mapped once and handed to the superclass and this class.
    private SearchFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow SearchBaseBinding's parameter order: slot 3 appBarAB first, then slot 2
        // errorLL, slot 1 the frame, and then slots 8, 7, 4, 5 and 6.
        super(bindingComponent, root, 0,
                (AppBarLayout) bindings[3],
                (View) bindings[2],
                (FrameLayout) bindings[1],
                (FloatingActionButton) bindings[8],
                (ProgressBar) bindings[7],
                (AppCompatEditText) bindings[4],
                (AppCompatImageView) bindings[5],
                (RecyclerView) bindings[6]);
        this.dirtyFlags = -1L;
        // Runs after super() has assigned contentFrame; before that the field would still be null.
        this.contentFrame.setTag(null);
        this.rootLayout = (CoordinatorLayout) bindings[0];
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
        // No layout variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change requests a rebind.
        return false;
    }
}
