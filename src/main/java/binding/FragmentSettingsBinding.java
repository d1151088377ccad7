/*
 * Data binding for the settings screen with no variables. The static table assigns six child view
 * ids to slots 1 to 6, and mapBindings fills a 7-slot array from the inflated root. The private
 * constructor casts each slot and hands the views to SettingsFragmentBinding. mDirtyFlags only
 * tracks whether a rebind is pending.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.motorola.leanbacklauncher.R;

import databinding.SettingsFragmentBinding;

/**
 * Binding of fragment_settings with no variables. Views are wired once at construction.
 */
public class FragmentSettingsBinding extends SettingsFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Any nonzero value means a rebind is pending, and the constructor's invalidateAll leaves it
     * at 1.
     */
    private long mDirtyFlags = -1;

    // Maps view ids to their slots in the bindings array.
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the tagged root (settings_background). There are 7 slots in all.
        sViewsWithIds.put(R.id.settings_back_button, 1);
        sViewsWithIds.put(R.id.settings_navigate_item, 2);
        sViewsWithIds.put(R.id.settings_mobile_data_item, 3);
        sViewsWithIds.put(R.id.settings_mobile_data_switch, 4);
        sViewsWithIds.put(R.id.settings_option_item, 5);
        sViewsWithIds.put(R.id.settings_privacy_policy_item, 6);
    }

    public FragmentSettingsBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentSettingsBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Each cast follows its slot in sViewsWithIds; a view of another type in the layout would
        // throw ClassCastException here.
        super(component, root, 0, (ConstraintLayout) bindings[0], (ImageButton) bindings[1], (LinearLayout) bindings[2], (LinearLayout) bindings[3], (Switch) bindings[4], (LinearLayout) bindings[5], (LinearLayout) bindings[6]);
        this.settingsBackground.setTag(null);
        // setRootTag ties the root view to this binding once the root's own tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Every read and write of mDirtyFlags holds this binding's lock, so a change on one
            // thread is seen on another.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
