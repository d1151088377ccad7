/*
 * Binds the contacts grid screen to a LauncherViewModel. setViewModel, invalidateAll and the
 * LiveData change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * then takes and clears those bits under the lock and re-reads only the view model values whose
 * bits are set. It moves the LiveData observers to those values and updates the recycler's default
 * focus, its empty visibility and the nested empty-grid binding. The nested binding is
 * invalidated, given the lifecycle owner and executed together with this one.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.motorola.leanbacklauncher.ui.GridRecyclerView;
import com.motorola.leanbacklauncher.ui.LauncherViewModel;

import app.contacts.ContactsItem;
import app.freeform.IdRes;
import app.freeform.LayoutIds;

import java.util.List;

public class GridContactsBinding extends GridContactsBaseBinding {

    /**
     * View slot 1 (the empty-grid container) includes the empty-contacts layout. Its binding is
     * stored in slot 3 of the five-slot array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views found by id rather than by binding tag. emptyText is stored in slot 4.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final RelativeLayout emptyGridContainer;
    /**
     * Bit meanings: 0x1 focusLower changed, 0x2 nested binding changed, 0x4 contactsList changed,
     * 0x8 view model replaced, 0x10 full invalidation. The field starts as all ones until the
     * constructor's invalidateAll overwrites it.
     */
    private long mDirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, new String[]{"desktop_mode_empty_grid_contacts"}, new int[]{3}, new int[]{LayoutIds.desktop_mode_empty_grid_contacts});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.emptyText, 4);
    }

    public GridContactsBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills the array in slot order: 0 root ConstraintLayout, 1 empty-grid
        // container, 2 recycler, 3 included binding, 4 emptyText.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GridContactsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed fields, one for each case in onFieldChange.
        super(bindingComponent, root, 3
            , (GridRecyclerView) bindings[2]
            , (EmptyContactsGridBinding) bindings[3]
            , (TextView) bindings[4]
            );
        // Clears the tag that mapBindings used to locate this view.
        this.gridRecycler.setTag(null);
        // Registers the included binding as contained in this one.
        setContainedBinding(this.emptyGrid);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emptyGridContainer = (RelativeLayout) bindings[1];
        this.emptyGridContainer.setTag(null);
        setRootTag(root);
        // Schedules the first full bind. Without it, no view gets a value until a setter is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x10 is in every mask that executeBindings tests,
                // so any earlier bits would make no difference.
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
        // Also reports pending work when only the nested binding still has some.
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
        // Written outside the lock and read later by executeBindings. A null view model leaves
        // both LiveData references null.
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x8 is in the masks 0x19, 0x1c and 0x18. A new view model therefore re-reads both
            // LiveData values and is passed to the nested binding.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is focusLower and field 2 is contactsList, as registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFocusLower((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeEmptyGridBinding((EmptyContactsGridBinding) object, fieldId);
            case 2 :
                return onChangeViewModelContactsList((LiveData<List<ContactsItem>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFocusLower(LiveData<Boolean> viewModelFocusLower, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Returning true asks the binding runtime to schedule executeBindings.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEmptyGridBinding(EmptyContactsGridBinding emptyGrid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // No mask in executeBindings tests 0x2. This bit only keeps hasPendingBindings
                // true and leads to the nested executeBindingsOn call at the end.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelContactsList(LiveData<List<ContactsItem>> viewModelContactsList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared together under the lock. A change that arrives while
            // the rest of this method runs sets fresh bits and causes another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LauncherViewModel viewModel = mViewModel;
        int category = 0;
        LiveData<List<ContactsItem>> viewModelContactsList = null;
        LiveData<Boolean> viewModelFocusLower = null;

        // Example: if only contactsList changed, the flags are 0x4. 0x1d matches, 0x19 does not,
        // and 0x1c does, so only the contacts list and the category are re-read.
        if ((dirtyFlags & 0x1dL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.focusLower
                    viewModelFocusLower = viewModel.getFocusLower();
                }
                // Moves observer slot 0 to the current focusLower LiveData. With a null view model
                // the slot gets null, and no focus LiveData is observed.
                updateLiveDataRegistration(0, viewModelFocusLower);
                if (viewModelFocusLower != null) {
                    // read viewModel.focusLower.getValue()
                    viewModelFocusLower.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.category
                    category = viewModel.getCategory();
                    // read viewModel.contactsList
                    viewModelContactsList = viewModel.getContactsList();
                }
                updateLiveDataRegistration(2, viewModelContactsList);
                if (viewModelContactsList != null) {
                    // read viewModel.contactsList.getValue()
                    viewModelContactsList.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // This uses the same mask as the read above. A null viewModelFocusLower here therefore
            // comes from the view model, never from a skipped read.
            BindingUtils.setDefaultFocus(this.gridRecycler, viewModelFocusLower);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            BindingUtils.setRecyclerEmptyVisibility(this.gridRecycler, viewModelContactsList, category);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The view model is passed down only when it was replaced or the whole binding was
            // invalidated, not on LiveData changes.
            this.emptyGrid.setViewModel(viewModel);
        }
        // Runs any pending bindings of the included layout now, so both layouts update in the same
        // pass.
        ViewDataBinding.executeBindingsOn(emptyGrid);
    }
}
