/*
 * Concrete recycler panel binding with no variables: mapBindings fills a 4-slot array, slots 1 to
 * 3 from the id map and slot 0 for the root layout. The list, button and empty text go to the base
 * constructor and the root layout stays in rootLayout. The dirty flag only records that a pass is
 * pending; executeBindings clears it without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.freeform.IdRes;

public class RecyclerPanelContentBinding extends RecyclerPanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    /**
     * -1 keeps the binding pending until the constructor's invalidateAll sets 1.
     */
    private long mDirtyFlags = -1;

    // Maps view ids to their slots in the bindings array.
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.recycler_empty_text, 1);
        sViewsWithIds.put(IdRes.recycler_list, 2);
        sViewsWithIds.put(IdRes.recycler_action_button, 3);
    }

    public RecyclerPanelContentBinding(DataBindingComponent component, View root) {
        // Size 4 is one more than the highest slot in sViewsWithIds, 3.
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    private RecyclerPanelContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2] is the list, [3] the button and [1] the empty text, in the base
        // constructor's order rather than slot order.
        super(bindingComponent, root, 0, (RecyclerView) bindings[2], (Button) bindings[3], (TextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Slot 0 is reached without an id; its tag is cleared once mapping is done.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Here the full-rebind bit is 1, unlike the sibling bindings. executeBindings() ignores
            // which bit is set.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
