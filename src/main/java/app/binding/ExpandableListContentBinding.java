/*
 * Concrete expandable list binding: mapBindings fills a 4-slot array, slots 1 to 3 from the id map
 * and slot 0 for the root layout. The header, list and button go to the base constructor, while
 * the root layout is kept here in rootLayout. invalidateAll, hasPendingBindings and
 * executeBindings share mDirtyFlags under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.freeform.IdRes;

/**
 * Concrete expandable list binding with no variables. Views are only wired at construction, and
 * executeBindings() never touches them.
 */
public class ExpandableListContentBinding extends ExpandableListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Slot 0 of the bindings array, the one view not found through sViewsWithIds.
     */
    private final ConstraintLayout rootLayout;
    /**
     * -1 keeps the binding pending until the constructor's invalidateAll sets 2.
     */
    private long mDirtyFlags = -1;

    // Maps view ids to their slots in the bindings array.
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.list_header_text, 1);
        sViewsWithIds.put(IdRes.expandable_list, 2);
        sViewsWithIds.put(IdRes.list_confirm_button, 3);
    }

    public ExpandableListContentBinding(DataBindingComponent component, View root) {
        // Size 4 is one more than the highest slot in sViewsWithIds, 3.
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    private ExpandableListContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[3] is the confirm button, [2] the list and [1] the header, matching the base
        // constructor's parameter order, which differs from the id map's.
        super(bindingComponent, root, 0, (Button) bindings[3], (ExpandableListView) bindings[2], (TextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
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
            // Only bit 2 is ever set. executeBindings() just clears it, so hasPendingBindings()
            // turns false after one pass.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields (localFieldCount 0) no field change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
