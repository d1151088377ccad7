/*
 * Shows or hides the empty apps layout and colours its button from a LauncherViewModel.
 * setViewModel stores the model in mViewModel and sets a dirty bit. executeBindings takes the
 * bits, fetches the apps-for-category LiveData again, registers it again as local field 0, and
 * runs the setters whose masks match. A change of that LiveData returns through onFieldChange as
 * bit 0x1 and schedules another pass. invalidateAll at the end of the constructor makes the first
 * pass a full rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.freeform.IdRes;

import com.motorola.leanbacklauncher.ui.LauncherViewModel;

import java.util.List;

/**
 * actionButton and mViewModel come from EmptyGridBinding.
 */
public class EmptyGridBindingImpl extends EmptyGridBinding {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to binding-array slots 2 and 3. Slot 0 (the root layout) and slot 1 (the
     * action button) are found by their tags instead.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.apps_list_layout, 2);
        sViewsWithIds.put(IdRes.title_text, 3);
    }

    /**
     * Bits: 0x1 means the apps LiveData changed, 0x2 means the view model was set, 0x4 means a
     * full rebind. Starting at -1 keeps every bit set until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    /**
     * The root RelativeLayout from slot 0. It is the view handed to setEmptyVisibility.
     */
    private final RelativeLayout rootLayout;

    public EmptyGridBindingImpl(DataBindingComponent bindingComponent,
                               View root) {
        // Four slots in all: slots 0 and 1 are found by tag, slots 2 and 3 by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }

    private EmptyGridBindingImpl(DataBindingComponent bindingComponent, View
            root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[2]
                , (TextView) bindings[3]
                , (Button) bindings[1]
        );
        // Clearing the tags marks these views as already mapped.
        actionButton.setTag(null);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // This is the last constructor step, so the first pass finds every field already set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the initial -1 before invalidateAll runs.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, which drops any other pending bits. 0x4 alone still
            // runs every step of executeBindings, since both masks there include it.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the apps LiveData, the only registration this class makes.
                return onChangeViewModelAppsForCategory((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAppsForCategory(LiveData viewModelAppsForCategory, int fieldId) {
        // field id 0 stands for a change of the whole object
        if (fieldId == 0) {
            synchronized(this) {
                // 0x1 matches only the 0x7 mask, so the LiveData is read again and the visibility
                // redone, while the button keeps its colour.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(LauncherViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x2 matches both masks, so a new view model recolours the button and redoes the
            // visibility.
            mDirtyFlags |= 0x2L;
        }
        // binding id of the view model variable
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock. A change that arrives during the pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        List viewModelData = null;
        LiveData viewModelAppsForCategory = null;
        LauncherViewModel viewModel = this.mViewModel;

        // For example, setViewModel leaves flags at 0x2, and 0x2 & 0x7 is nonzero, so the LiveData
        // is fetched again from the current model, or left null when there is none.
        if ((dirtyFlags & 0x7L) != 0) {



            if (viewModel != null) {
                viewModelAppsForCategory = viewModel.getAppsForCategory();
            }
            // Moves local field 0 onto the current LiveData. With null it only drops the old
            // observer, so a missing view model ends further change callbacks.
            updateLiveDataRegistration(0, viewModelAppsForCategory);

            if (viewModelAppsForCategory != null) {
                viewModelData = (List) viewModelAppsForCategory.getValue();
            }


        }
        // The 0x6 mask leaves out 0x1, so a data change alone does not recolor the button.
        if ((dirtyFlags & 0x6L) != 0) {

            BindingUtils.initOpenButtonColor(this.actionButton, viewModel);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Receives the LiveData itself and no category, unlike the contacts grid version.
            BindingUtils.setEmptyVisibility(this.rootLayout, viewModelAppsForCategory);
        }
    }
}
