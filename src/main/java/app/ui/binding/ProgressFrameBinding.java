/*
 * Binds the progress list layout: five slots are mapped once, the error view, content frame,
 * progress bar and song list go to ProgressListBinding, and the coordinator root stays here. Only
 * dirtyFlags changes after construction, since there are no variables or observed fields.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvano.bhojpuriya.R;

public class ProgressFrameBinding extends ProgressListBinding {

    /**
     * Slots 0 and 1, the root and the content frame, come from binding tags rather than ids, so
     * they are absent here.
     */
    public static final SparseIntArray viewIdMap;

    public long dirtyFlags;

    public final CoordinatorLayout rootLayout;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.errorLL, 2);
        viewIdMap.put(R.id.songRV, 3);
        viewIdMap.put(R.id.progressPB, 4);
    }

    public ProgressFrameBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    // The views are mapped once and handed to the superclass and this class.
    private ProgressFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matches the superclass parameters: slot 2 errorLL first, then slot 1 the frame,
        // slot 4 progressPB and slot 3 songRV.
        super(bindingComponent, root, 0,
                (View) bindings[2],
                (FrameLayout) bindings[1],
                (ProgressBar) bindings[4],
                (RecyclerView) bindings[3]);
        this.dirtyFlags = -1L;
        // contentFrame was assigned by the superclass constructor just above; its binding tag is
        // cleared like the root's.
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
        // Reads under the same lock the other methods write under; any nonzero value means a
        // rebind is pending.
        synchronized(this) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
