package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.freeform.IdRes;

/**
 * Concrete expandable list binding with no variables. Views are only wired at construction, and
 * l() never touches them.
 */
public class ExpandableListContentBinding extends ExpandableListBinding {

    private static final ViewDataBinding.i_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1;

    // Maps view ids to their slots in the bindings array.
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slot 0 is the root ConstraintLayout and has no id entry. There are 4 slots in all.
        sparseIntArray.put(IdRes.list_header_text, 1);
        sViewsWithIds.put(IdRes.expandable_list, 2);
        sViewsWithIds.put(IdRes.list_confirm_button, 3);
    }

    public ExpandableListContentBinding(androidx.databinding.e_2 component, View root) {
        this(component, root, ViewDataBinding.z(component, root, 4, sIncludes, sViewsWithIds));
    }

    private ExpandableListContentBinding(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes confirmButton, slot 2 the list and slot 1 the header text, matching the
        // id map above.
        super(bindingComponent, root, 0, (Button) bindings[3], (ExpandableListView) bindings[2], (TextView) bindings[1]);
        ConstraintLayout bindings2 = (ConstraintLayout) bindings[0];
        this.rootLayout = bindings2;
        bindings2.setTag(null);
        H(root);
        w();
    }

    @Override
    public boolean u() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void w() {
        synchronized (this) {
            // Only bit 2 is ever set. l() just clears it, so u() turns false after one pass.
            this.mDirtyFlags = 2;
        }
        E();
    }

    @Override
    protected boolean A(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void l() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
