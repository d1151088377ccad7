/*
 * Keeps the detail panel in step with a LauncherViewModel presenter that exposes app and contact
 * LiveData plus a category. setPresenter sets a dirty bit. executeBindings snapshots the bits,
 * reads the presenter again, registers both LiveData again under local field ids 0 and 1, and runs
 * the BindingUtils setters whose masks match. When either LiveData changes, onFieldChange routes
 * to a handler that sets bit 0x1 or 0x2, and the base class schedules another pass. Two
 * ClickHandlers, with source ids 1 and 2, feed onClick, which forwards to whatever presenter is
 * set at click time.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.imageview.ShapeableImageView;
import com.motorola.leanbacklauncher.ui.LauncherViewModel;

import com.motorola.leanbacklauncher.ui.AppInfo;
import app.callback.ClickHandler;
import app.contacts.ContactsItem;
import app.freeform.IdRes;

/**
 * Binds the detail panel to a LauncherViewModel presenter, for either the last used app or the
 * last dialed contact. Dirty bits: 0x1 app LiveData changed, 0x2 contact LiveData changed, 0x4
 * presenter replaced, 0x8 full rebind.
 */
public class DetailPanelBindingImpl extends DetailPanelBinding implements ClickHandler.Listener
{

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    /**
     * Maps view ids to binding slots 9 to 11. Slots 0 to 8 come from tagged views, and all twelve
     * must fit the count passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(IdRes.panelFrame, 9);
        sViewsWithIds.put(IdRes.panelImage, 10);
        sViewsWithIds.put(IdRes.panelContent, 11);
    }

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1;
    /**
     * Set on the poster image during a full rebind. It reports source id 1.
     */
    private final View.OnClickListener mOnClickListenerOne;
    /**
     * Set on the action button during a full rebind. It reports source id 2.
     */
    private final View.OnClickListener mOnClickListenerTwo;

    public DetailPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The private constructor casts each slot to a fixed view type, so a layout whose view at
        // a slot has another type fails there with a ClassCastException.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DetailPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 covers the LiveData registrations 0 and 1 made in executeBindings.
        super(bindingComponent, root, 2
            , (ConstraintLayout) bindings[11]
            , (ImageView) bindings[4]
            , (TextView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[7]
            , (ImageView) bindings[3]
            , (TextView) bindings[6]
            , (ImageView) bindings[10]
            , (ShapeableImageView) bindings[1]
            , (FrameLayout) bindings[9]
            , (TextView) bindings[5]
            , (Button) bindings[8]
            );
        // Clears the binding tags that mapBindings used to find these views.
        this.logoImage.setTag(null);
        this.initialsText.setTag(null);
        this.bodyLayout.setTag(null);
        this.emptyText.setTag(null);
        this.emptyImage.setTag(null);
        this.nameText.setTag(null);
        this.posterImage.setTag(null);
        this.lastUsedLabel.setTag(null);
        this.actionButton.setTag(null);
        // Ties the root view to this binding after the child tags are cleared.
        setRootTag(root);
        // Source ids 1 and 2 select the case taken in onClick.
        this.mOnClickListenerOne = new ClickHandler(this, 1);
        this.mOnClickListenerTwo = new ClickHandler(this, 2);
        // Runs last, so the first scheduled pass starts from flags 0x8 with all views and both
        // listeners already assigned.
        invalidateAll();
    }

    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not OR-ed, because 0x8 is in every mask below, so every step reruns
                // anyway.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPresenter(@Nullable LauncherViewModel presenter) {
        // The field is stored before the bit is set, because executeBindings reads mPresenter
        // itself and receives no argument.
        this.mPresenter = presenter;
        synchronized(this) {
            // Bit 0x4 is in masks 0xd, 0xe and 0xc, so a new presenter rebinds both LiveData
            // groups and the button colour.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids must match the ids passed to updateLiveDataRegistration: 0 is the app
        // LiveData and 1 the contact LiveData.
        switch (localFieldId) {
            case 0 :
                // The cast holds because registration 0 is only ever made with the app LiveData,
                // in executeBindings.
                return onChangePresenterAppItemLiveData((LiveData<AppInfo>) object, fieldId);
            case 1 :
                return onChangePresenterContactItemLiveData((LiveData<ContactsItem>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenterAppItemLiveData(LiveData<AppInfo> presenterAppItemLiveData, int fieldId) {
        // Only field id 0, a change of the LiveData value, marks the binding dirty. Other ids
        // return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x1 is in masks 0xd and 0xf, so the next pass reruns the app setters and the
                // three shared setters. It is not in 0xc, so the button colour is left alone.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterContactItemLiveData(LiveData<ContactsItem> presenterContactItemLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 0x2 is in masks 0xe and 0xf, so the contact setters and the three shared
                // setters rerun. 0x2 & 0xc is 0, so the button colour is untouched.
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
            // Snapshot and clear under the lock, so a change arriving during binding sets fresh
            // bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass works with one presenter even if setPresenter
        // is called while it runs.
        LauncherViewModel presenter = mPresenter;
        AppInfo appItem = null;
        ContactsItem contactsItem = null;
        LiveData<ContactsItem> presenterContactItemLiveData = null;
        // Stays 0 when there is no presenter, and is then passed to the category-taking setters as
        // 0.
        int category = 0;
        LiveData<AppInfo> presenterAppItemLiveData = null;

        // 0xf covers every bit, so any change reloads both LiveData and the category. For example,
        // when only the contact changed, flags are 0x2, 0x2 & 0xf is nonzero, and the presenter's
        // getters run again.
        if ((dirtyFlags & 0xfL) != 0) {



                // With a null presenter both LiveData stay null and category stays 0. The
                // registrations below then drop any earlier observation.
                if (presenter != null) {
                    presenterAppItemLiveData = presenter.getAppItemLiveData();
                    category = presenter.getCategory();
                    presenterContactItemLiveData = presenter.getContactItemLiveData();
                }
                // Re-registering on every pass moves the observer when the presenter returns a
                // different LiveData instance.
                updateLiveDataRegistration(0, presenterAppItemLiveData);
                updateLiveDataRegistration(1, presenterContactItemLiveData);


                // 0xd is app change, presenter or full rebind. 0xe is contact change, presenter or
                // full rebind.
                if ((dirtyFlags & 0xdL) != 0 && presenterAppItemLiveData != null) {
                    // read appItemLiveData.getValue()
                    appItem = presenterAppItemLiveData.getValue();
                }
                if ((dirtyFlags & 0xeL) != 0 && presenterContactItemLiveData != null) {
                    // read contactItemLiveData.getValue()
                    contactsItem = presenterContactItemLiveData.getValue();
                }
        }
        // The app setters receive the LiveData itself rather than the value read above. For
        // example, flags 0x1 pass the 0xd mask, while 0x1 & 0xe is 0, so the contact setters are
        // skipped on that pass.
        if ((dirtyFlags & 0xdL) != 0) {

            BindingUtils.setProfileBadgeVisibility(this.logoImage, presenterAppItemLiveData);
            BindingUtils.hideTextIfAppPresent(this.initialsText, presenterAppItemLiveData);
            BindingUtils.setEmptyImage(this.emptyImage, presenterAppItemLiveData, category);
            BindingUtils.setLastUsedAppName(this.nameText, presenterAppItemLiveData, category);
            BindingUtils.setLastUsedLabel(this.lastUsedLabel, presenterAppItemLiveData);
        }
        // When both groups run, the contact setters run second, so they decide the final state of
        // the views the two groups share.
        if ((dirtyFlags & 0xeL) != 0) {

            BindingUtils.setContactAppIcon(this.logoImage, presenterContactItemLiveData);
            BindingUtils.setLastDialedContactLabel(this.initialsText, presenterContactItemLiveData);
            BindingUtils.hideContactImage(this.emptyImage, presenterContactItemLiveData);
            BindingUtils.setLastDialedContactName(this.nameText, presenterContactItemLiveData);
            BindingUtils.setContactPlaceholderText(this.lastUsedLabel, presenterContactItemLiveData);
            BindingUtils.setDialButtonLabel(this.actionButton, presenterContactItemLiveData);
        }
        // These setters take both LiveData and so rerun whenever any bit is set. They also run
        // after both groups, so they act on the views last.
        if ((dirtyFlags & 0xfL) != 0) {

            BindingUtils.setEmptyTextLabel(this.emptyText, category, presenterAppItemLiveData, presenterContactItemLiveData);
            BindingUtils.setLastUsedIcon(this.posterImage, presenterAppItemLiveData, presenterContactItemLiveData);
            BindingUtils.setButtonVisibility(this.actionButton, presenterAppItemLiveData, presenterContactItemLiveData);
        }
        // Listeners are set only on a full rebind. They read mPresenter at click time, so
        // replacing the presenter needs no new listener.
        if ((dirtyFlags & 0x8L) != 0) {

            this.posterImage.setOnClickListener(mOnClickListenerOne);
            this.actionButton.setOnClickListener(mOnClickListenerTwo);
        }
        // 0xc means presenter replaced or full rebind. A LiveData change alone, 0x1 or 0x2, leaves
        // the button colour as it is.
        if ((dirtyFlags & 0xcL) != 0) {

            BindingUtils.initLauncherButtonColor(this.actionButton, presenter);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId, View view) {
        switch(sourceId) {
            // Both source ids call onActionClicked. A click while no presenter is set does
            // nothing.
            case 1: {
                LauncherViewModel presenter = mPresenter;
                if (presenter != null) {
                    presenter.onActionClicked();
                }
                break;
            }
            case 2: {
                LauncherViewModel presenter = mPresenter;
                if (presenter != null) {
                    presenter.onActionClicked();
                }
                break;
            }
        }
    }
}
