/*
 * Holds the title, tabs and pager views of the manage apps screen and restyles the root whenever
 * its view model is set. setViewModel and invalidateAll set dirty bits under the object's lock and
 * request a rebind. executeBindings takes and clears the bits together, so a view model set during
 * a pass is bound in the next one.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.binding.BindingUtils;
import app.freeform.IdRes;
import leanback.manageapps.ManageAppsViewModel;

/**
 * Binds the manage apps screen: the root takes the background of the view model's mode. Dirty
 * bits: 0x1 view model replaced, 0x2 full rebind.
 */
public class ManageAppActivityWorkPersonalBinding extends ManageAppsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1;

    // Maps view ids to their slots in the bindings array; slot 0 is the root.
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.manage_title, 1);
        sViewsWithIds.put(IdRes.tabLayout, 2);
        // Four slots in all, so mapBindings is given a size of 4; the title, tabs and pager are
        // located by these ids.
        sViewsWithIds.put(IdRes.viewPager2, 3);
    }

    public ManageAppActivityWorkPersonalBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ManageAppActivityWorkPersonalBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: the binding observes nothing, which is why onFieldChange never
        // reports a change.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TabLayout) bindings[2]
            , (ViewPager2) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
    public void setViewModel(@Nullable ManageAppsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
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
        ManageAppsViewModel viewModel = mViewModel;
        // The background follows the mode, so it is set again only for a new view model.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            // A null view model leaves the background as it was; e.g. a full rebind (0x2) before
            // any view model is set changes nothing.
            BindingUtils.initManageLayoutBackground(this.rootLayout, viewModel);
        }
    }
}
