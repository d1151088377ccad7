/*
 * Shows or hides the empty contacts layout and colours its button from a LauncherViewModel.
 * setViewModel stores the model and sets a dirty bit. executeBindings takes the bits under the
 * lock, reads the contacts LiveData and the category again, registers the LiveData again as local
 * field 0, and runs the setters whose masks match. A change of that LiveData comes back through
 * onFieldChange as bit 0x1 and leads to another pass. The constructor ends with invalidateAll, so
 * the first pass is a full rebind.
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

public class EmptyContactsGridBindingImpl extends EmptyContactsGridBinding {
    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Only slots 2 and 3 come from these ids. Slot 0 (the root) and slot 1 (the button) are
     * located by tag.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.contacts_list_layout, 2);
        sViewsWithIds.put(IdRes.title_text, 3);
    }

    /**
     * 0x1 means the contacts LiveData changed, 0x2 means the view model was set, 0x4 means a full
     * rebind. -1 keeps hasPendingBindings true until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    /**
     * The root RelativeLayout from slot 0. It is the view handed to setContactsEmptyVisibility.
     */
    private final RelativeLayout rootLayout;

    public EmptyContactsGridBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four is the size of the bindings array, covering slots 0 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private EmptyContactsGridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: the only observed field is the contacts LiveData, id 0.
        super(bindingComponent, root, 1, (LinearLayout) bindings[2], (TextView) bindings[3]
                , (Button) bindings[1]
        );
        // Clears the tags that mapBindings used to find the button and the root.
        actionButton.setTag(null);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x4 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, because 0x4 is in both the 0x6 and 0x7 masks, so every
            // step runs anyway.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the only registration this class makes, the contacts LiveData.
                return onChangeViewModelContactsList((LiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelContactsList(LiveData viewModelContactsList, int fieldId) {
        // field id 0 stands for a change of the whole object
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(LauncherViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x2 is in both masks 0x6 and 0x7, so a new view model recolours the button and
            // redoes the visibility.
            mDirtyFlags |= 0x2L;
        }
        // binding id of the view model variable
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and cleared under the lock, so a change that arrives during the pass sets new
            // bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }


        // Stays 0 when no view model is set, and is passed on as 0.
        int viewModelCategory = 0;
        List viewModelData = null;
        LiveData viewModelContactsList = null;
        LauncherViewModel viewModel = this.viewModel;

        // 0x7 takes every bit. For example, a contacts change gives flags 0x1, and 0x1 & 0x7 is
        // nonzero, so the view model's getters run again.
        if ((dirtyFlags & 0x7L) != 0) {

            if (viewModel != null) {
                viewModelContactsList = viewModel.getContactsList();
                viewModelCategory = viewModel.getCategory();
            }
            // Moves the observer onto the current contacts LiveData; with null it only
            // unregisters.
            updateLiveDataRegistration(0, viewModelContactsList);

            if (viewModelContactsList != null) {
                viewModelData = (List) viewModelContactsList.getValue();
            }
        }
        // Button color depends on the view model alone, so contacts data changes (0x1) skip it.
        if ((dirtyFlags & 0x6L) != 0) {

            BindingUtils.initOpenButtonColor(this.actionButton, viewModel);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The category is re-read only on these passes. A category change is seen only after
            // the view model is set again, the contacts data changes, or all is invalidated.
            BindingUtils.setContactsEmptyVisibility(this.rootLayout, viewModelContactsList, viewModelCategory);
            }

    }
}
