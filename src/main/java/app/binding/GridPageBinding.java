/*
 * Binds the app grid page to a LauncherViewModel. Setters and LiveData callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings takes and clears those bits, re-reads
 * focusUpper and appsForCategory only when their masks match, and moves the LiveData observers to
 * them. It then sets the recycler's default focus and row visibility and passes the view model to
 * the nested EmptyGridBinding. The nested binding follows this binding's invalidation, lifecycle
 * owner and execution.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.motorola.leanbacklauncher.ui.GridRecyclerView;
import com.motorola.leanbacklauncher.ui.LauncherViewModel;

import com.motorola.leanbacklauncher.ui.AppInfo;
import app.freeform.LayoutIds;

import java.util.List;

public class GridPageBinding extends GridPageBaseBinding {

    /**
     * The empty-grid layout is included inside view slot 1, and its binding is stored in slot 3 of
     * the four-slot array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final RelativeLayout emptyGridContainer;
    /**
     * Bit meanings: 0x1 nested binding changed, 0x2 focusUpper changed, 0x4 appsForCategory
     * changed, 0x8 view model replaced, 0x10 full invalidation.
     */
    private long mDirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(1, new String[]{"desktop_mode_empty_grid"}, new int[]{3}, new int[]{LayoutIds.desktop_mode_empty_grid});
        // Null because every view here is found by its binding tag.
        sViewsWithIds = null;
    }

    public GridPageBinding(DataBindingComponent bindingComponent, View root) {
        // Slot order: 0 root ConstraintLayout, 1 empty-grid container, 2 recycler, 3 included
        // binding.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GridPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (GridRecyclerView) bindings[2]
            , (EmptyGridBinding) bindings[3]
            );
        this.gridRecycler.setTag(null);
        setContainedBinding(this.emptyGrid);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emptyGridContainer = (RelativeLayout) bindings[1];
        this.emptyGridContainer.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, with 0x10 set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // An assignment is enough because 0x10 is in every mask executeBindings tests.
                mDirtyFlags = 0x10L;
        }
        emptyGrid.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (emptyGrid.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        emptyGrid.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable LauncherViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x8 is in the masks 0x1a, 0x1c and 0x18, so both LiveData values are re-read and the
            // model reaches the nested binding.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field numbering here is 0 nested binding, 1 focusUpper, 2 appsForCategory. It differs
        // from GridContactsBinding, so slot and bit numbers cannot be copied between the two.
        switch (localFieldId) {
            case 0 :
                return onChangeEmptyGridBinding((EmptyGridBinding) object, fieldId);
            case 1 :
                return onChangeViewModelFocusUpper((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelAppsForCategory((LiveData<List<AppInfo>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmptyGridBinding(EmptyGridBinding emptyGrid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // No mask in executeBindings tests 0x1, so this bit only affects
                // hasPendingBindings and the final nested execution.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAppsForCategory(LiveData<List<AppInfo>> viewModelAppsForCategory, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFocusUpper(LiveData<Boolean> viewModelFocusUpper, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so changes made during the rest of the pass set
            // new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LauncherViewModel viewModel = mViewModel;
        LiveData<List<AppInfo>> viewModelAppsForCategory = null;
        LiveData<Boolean> viewModelFocusUpper = null;

        // Example: if only focusUpper changed, the flags are 0x2. 0x1e and 0x1a match and 0x1c
        // does not, so only focus is re-read and applied.
        if ((dirtyFlags & 0x1eL) != 0) {

            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.focusUpper
                    viewModelFocusUpper = viewModel.getFocusUpper();
                }
                // Moves observer slot 1 to the current focusUpper LiveData, or to null when the
                // view model is null.
                updateLiveDataRegistration(1, viewModelFocusUpper);
                if (viewModelFocusUpper != null) {
                    // read viewModel.focusUpper.getValue()
                    viewModelFocusUpper.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.appsForCategory
                    viewModelAppsForCategory = viewModel.getAppsForCategory();
                }
                // Moves observer slot 2 to the current appsForCategory LiveData.
                updateLiveDataRegistration(2, viewModelAppsForCategory);
                if (viewModelAppsForCategory != null) {
                    // read viewModel.appsForCategory.getValue()
                    viewModelAppsForCategory.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // This uses the same mask as the read, so the value passed here is never left over
            // from an earlier pass.
            BindingUtils.setAppListDefaultFocus(this.gridRecycler, viewModelFocusUpper);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            BindingUtils.setRowVisibility(this.gridRecycler, viewModelAppsForCategory);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The view model is passed down only when it was replaced or the whole binding was
            // invalidated.
            this.emptyGrid.setViewModel(viewModel);
        }
        // Executes the nested binding in the same pass, including any invalidation it received
        // from invalidateAll.
        ViewDataBinding.executeBindingsOn(emptyGrid);
    }
}
