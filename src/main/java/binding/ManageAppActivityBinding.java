/*
 * Keeps one manage apps page in step with its ManageAppsViewModel through a dirty-bit mask.
 * setViewModel, the app list LiveData observer (onFieldChange) and invalidateAll each set bits
 * under the object's lock and ask for a rebind. executeBindings later takes and clears the mask in
 * one locked step and refreshes only the views whose bits are set. Changes that arrive while a
 * pass runs set bits for the next pass instead of being lost.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ManageAppsBinding;
import app.binding.BindingUtils;
import app.callback.ClickHandler;
import app.freeform.IdRes;
import leanback.manageapps.ManageAppsViewModel;

/**
 * Binds one page of the manage apps screen: the grid shows once the view model's app list is
 * loaded, Done takes the colour of the mode and its click asks the view model to apply the
 * choice (showLoading). Dirty bits: 0x1 app list changed, 0x2 view model replaced, 0x4 full
 * rebind.
 */
public class ManageAppActivityBinding extends ManageAppsBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to the
     * full-rebind bit 0x4.
     */
    private long mDirtyFlags = -1;

    // Slots 1 (grid) and 2 (Done) come from their binding tags; the empty view is found by id.
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.empty_view, 3);
    }

    public ManageAppActivityBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a four-slot array; slot 0 is the root, cast to ConstraintLayout below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ManageAppActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the app list LiveData.
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[1]
            , (RelativeLayout) bindings[3]
            , (Button) bindings[2]
            );
        this.appsListManage.setTag(null);
        this.doneButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Built once so the same listener is attached on every full rebind; its source id 1 comes
        // back to onClick, which does not check it.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        ManageAppsViewModel viewModel = this.mViewModel;
        // A click before a view model is set does nothing.
        if (viewModel != null) {
            viewModel.showLoading();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ManageAppsViewModel viewModel = mViewModel;
        LiveData<?> allApps = null;
        // Mask 0x7 matches any change. For example a new view model (0x2) re-reads getAllApps and
        // moves the observer to that list, while a list change (0x1) alone skips the Done colour
        // below.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                allApps = viewModel.getAllApps();
            }
            // Registering null when there is no view model drops the observer of the previous
            // list, so that list no longer marks this binding dirty.
            updateLiveDataRegistration(0, allApps);
            if (allApps != null) {
                BindingUtils.setAllAppsVisibility(this.appsListManage, allApps);
            }
        }
        // Mask 0x6: only a new view model or a full rebind recolours Done.
        if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
            BindingUtils.initDoneButtonColor(this.doneButton, viewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.doneButton.setOnClickListener(this.clickListener);
        }
    }
}
