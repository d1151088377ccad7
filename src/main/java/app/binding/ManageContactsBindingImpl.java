/*
 * Wires the manage-contacts layout to a ContactsViewModel. The constructor maps the inflated views
 * into an eight-slot array, passes most of them to the parent class, and wraps itself in a
 * ClickHandler that becomes the action button's listener. Setters and invalidateAll record pending
 * work in mDirtyFlags under the object lock. executeBindings later reads and clears those flags.
 * onClick reads the current view model at click time, so the button keeps working when the view
 * model is swapped.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ClickHandler;
import app.contacts.ContactsViewModel;
import app.freeform.IdRes;

/**
 * Binds the contacts layout so that its action button forwards clicks to the contacts view model.
 * The other views are only handed to the parent class.
 */
public class ManageContactsBindingImpl extends ManageContactsBinding implements ClickHandler.Listener {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Filled from slot 0 of the bindings array and kept here rather than in the parent class.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Bit 1 marks a new view model and bit 2 a full rebind. The initial -1 sets every bit until
     * invalidateAll() in the constructor narrows it to 2.
     */
    private long mDirtyFlags = -1;
    /**
     * Created once in the constructor and attached to actionButton on each full rebind; every pass
     * reuses this same instance.
     */
    private final View.OnClickListener clickListener;

    // Maps view ids to their slots in the bindings array.
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.contacts_header_text, 2);
        sViewsWithIds.put(IdRes.contacts_list, 3);
        sViewsWithIds.put(IdRes.contacts_list_layout, 4);
        sViewsWithIds.put(IdRes.contacts_progress, 5);
        sViewsWithIds.put(IdRes.contacts_status_image, 6);
        sViewsWithIds.put(IdRes.contacts_message_layout, 7);
    }

    public ManageContactsBindingImpl(DataBindingComponent component, View root) {
        // The array is sized 8 so it can hold slots 0 to 7.
        this(component, root, ViewDataBinding.mapBindings(component, root, 8, sIncludes, sViewsWithIds));
    }

    /**
     * Called by the public constructor with the array that mapBindings produced.
     */
    private ManageContactsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0 and 1 have no entry in sViewsWithIds. Here they are cast to the root
        // ConstraintLayout and the action button. Every other index must match the slot numbers in
        // the static block.
        super(bindingComponent, root, 0, (RecyclerView) bindings[3], (RelativeLayout) bindings[4], (Button) bindings[1], (TextView) bindings[2], (RelativeLayout) bindings[7], (ProgressBar) bindings[5], (ImageView) bindings[6]);
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Records this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // The 1 comes back as sourceId in onClick, which ignores it.
        this.clickListener = new ClickHandler(this, 1);
        // Sets bit 2 so the first executeBindings pass attaches the click listener.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending: 1 from setViewModel or 2 from invalidateAll.
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // The flag is set under the lock before the rebind is requested, so the pass that follows
        // sees it.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public void setViewModel(ContactsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // ORed rather than assigned, so a pending full rebind is kept; for example, flags 2
            // become 3.
            this.mDirtyFlags |= 1;
        }
        // Listeners hear of the change before the rebind runs. executeBindings acts only on bit 2,
        // so with flags at 0 a new view model alone sets them to 1 and leaves the views untouched.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Read into a local once, so the null check and the call see the same reference even if
        // setViewModel runs between them.
        ContactsViewModel contactsViewModel = this.mViewModel;
        // A click before a view model is set, or after it is set to null, does nothing.
        if (contactsViewModel != null) {
            contactsViewModel.onActionClicked();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and cleared under the lock, so a setter running during this pass sets
            // bits again for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The listener is attached only on a full rebind. A new view model needs no rewiring,
        // because onClick reads mViewModel at click time.
        if ((dirtyFlags & 2) != 0) {
            this.actionButton.setOnClickListener(this.clickListener);
        }
    }
}
