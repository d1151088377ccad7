/*
 * Binds one contact tile. setItemData and setItemAction store their value, set a dirty bit and
 * request a rebind. executeBindings writes the item's name into subtitleText and, on a full
 * invalidation, attaches the click listener to the card. Clicks come back through onClick, which
 * reads the current handler and item at click time, so replacing either one takes effect without a
 * rebind. No LiveData is observed.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.callback.ContactsItemClickHandler;
import app.callback.ClickHandler;
import app.contacts.ContactsItem;
import app.freeform.IdRes;

public class TileBinding extends TileBaseBinding implements ClickHandler.Listener
{

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    /**
     * Views in slots 2 to 7 are found by id. Slots 0 (card) and 1 (subtitleText) are found by
     * binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(IdRes.itemRoot, 2);
        sViewsWithIds.put(IdRes.contentContainer, 3);
        sViewsWithIds.put(IdRes.actionContainer, 4);
        sViewsWithIds.put(IdRes.secondaryIcon, 5);
        sViewsWithIds.put(IdRes.titleText, 6);
        sViewsWithIds.put(IdRes.itemImage, 7);
    }

    /**
     * Bit meanings: 0x1 item data set, 0x4 click handler set, 0x8 full invalidation.
     */
    private long mDirtyFlags = -1;
    private final View.OnClickListener mOnClickListener;

    public TileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private TileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, because nothing here is LiveData. primaryIcon comes from the
        // itemImage id in slot 7.
        super(bindingComponent, root, 0
            , (ImageView) bindings[7]
            , (ImageView) bindings[5]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[1]
            , (CardView) bindings[0]
            , (ConstraintLayout) bindings[2]
            );
        // Clears the tags that mapBindings used to find these two views.
        this.subtitleText.setTag(null);
        this.card.setTag(null);
        setRootTag(root);
        // Source id 1 selects case 1 in onClick.
        this.mOnClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both masks executeBindings tests, so this rebinds the name and
                // re-attaches the listener.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItemAction(@Nullable ContactsItemClickHandler itemAction) {
        this.mItemAction = itemAction;
        synchronized(this) {
            // No mask in executeBindings tests 0x4, because the handler is read only when a click
            // arrives.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setItemData(@Nullable ContactsItem itemData) {
        this.mItemData = itemData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no fields are registered for observation.
        return false;
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId, View view) {
        switch(sourceId) {
            case 1: {
                ContactsItemClickHandler itemAction = mItemAction;
                ContactsItem itemData = mItemData;
                if (itemAction != null) {
                    // The item is read at click time and may be null. It is passed to the handler
                    // unchanged.
                    itemAction.onContactClicked(itemData);
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemDataName = null;
        ContactsItem itemData = mItemData;

        // Example: after setItemData the flags are 0x1. 0x9 matches, so the name is read, while
        // 0x8 does not, so the listener is not attached again.
        if ((dirtyFlags & 0x9L) != 0) {



                if (itemData != null) {
                    // read itemData.name
                    itemDataName = itemData.getName();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // With a null item, the name stays null and setText receives null.
            TextViewBindingAdapter.setText(this.subtitleText, itemDataName);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The same listener instance is attached again on each full invalidation.
            this.card.setOnClickListener(mOnClickListener);
        }
    }
}
