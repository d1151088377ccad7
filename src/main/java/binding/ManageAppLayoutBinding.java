/*
 * Binds one app entry of the manage apps grid to an AppInfo, of which only the title is shown
 * through binding. bind stores the app, sets a dirty bit under the lock and requests a rebind;
 * executeBindings then takes and clears the bits and writes the name. The icon, badge, selection
 * mask and tick views are located and handed to ManageAppBinding but not bound here.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.binding.ManageAppBinding;
import app.freeform.IdRes;
import leanback.manageapps.AppInfo;

/**
 * Binds one app of the manage apps grid: its name shows the app's title. Dirty bits: 0x1 app
 * replaced, 0x2 full rebind.
 */
public class ManageAppLayoutBinding extends ManageAppBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set; invalidateAll in the constructor narrows it to 0x2.
     */
    private long mDirtyFlags = -1;

    // Slot 0 is the root (the manage button) and slot 1 the name, from its binding tag.
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.selected_mask, 2);
        sViewsWithIds.put(IdRes.app_icon_layout, 3);
        sViewsWithIds.put(IdRes.manage_app_icon, 4);
        sViewsWithIds.put(IdRes.app_badge, 5);
        sViewsWithIds.put(IdRes.manage_tick_layout, 6);
    }

    public ManageAppLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 the root, 1 the name, 2 to 6 the views mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ManageAppLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[1]
            , (RelativeLayout) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (RelativeLayout) bindings[6]
            , (ImageView) bindings[2]
            );
        // Clears the binding tags of the two bound views once mapBindings has located them.
        this.manageButton.setTag(null);
        this.appName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void bind(@Nullable AppInfo app) {
        this.mApp = app;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppInfo app = mApp;
        String title = null;
        // Either a new app (0x1) or a full rebind (0x2) rewrites the name; a null app writes a
        // null title, which leaves the name empty.
        if ((dirtyFlags & 0x3L) != 0) {
            if (app != null) {
                title = app.getTitle();
            }
            TextViewBindingAdapter.setText(this.appName, title);
        }
    }
}
