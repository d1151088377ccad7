/*
 * Keeps an app card's title and click handling in step with an AppInfo and an AppItemClickHandler.
 * Each setter stores its value, sets a dirty bit and requests a rebind. executeBindings later
 * takes and clears the bits under the lock, writes the name into the title, and on a full rebind
 * attaches the click listener to the card. Clicks come back through a ClickHandler with source id
 * 1 into onClick, which reads the current action and data fields at that moment. The constructor
 * calls invalidateAll last, after the views are cast and their tags cleared, so the first pass is
 * a full rebind.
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

import com.motorola.leanbacklauncher.ui.AppInfo;
import app.callback.AppItemClickHandler;
import app.callback.ClickHandler;
import app.freeform.IdRes;

/**
 * Binds an AppInfo to an app card. Dirty bits: 0x1 card data, 0x4 card action, 0x8 full rebind.
 */
public class AppCardBinding extends CardItemBaseBinding implements ClickHandler.Listener
{

    private static final ViewDataBinding.IncludedLayouts sIncludes = 
            null;
    /**
     * Filled once in the static block below. mapBindings reads it to place the views that carry
     * these ids into the bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 2 to 5 come from view ids. Slot 0 is the card root and slot 1 the title, six slots
        // in total.
        sViewsWithIds.put(IdRes.itemRoot, 2);
        sViewsWithIds.put(IdRes.itemContainer, 3);
        sViewsWithIds.put(IdRes.itemIcon, 4);
        sViewsWithIds.put(IdRes.itemImage, 5);
    }

    /**
     * -1 sets every bit, so hasPendingBindings reports true from construction until the first pass
     * clears the flags.
     */
    private long mDirtyFlags = -1;
    private final View.OnClickListener mOnClickListener;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, because 0x8 is in the 0x9 mask and in the listener
                // step, so every step of executeBindings runs and the other bits add nothing.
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

    public AppCardBinding(DataBindingComponent bindingComponent, View root) {
        // Six is the size of the bindings array, matching slots 0 to 5. The private constructor
        // casts each slot to the view type the base class expects.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AppCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing is observed, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[1]
            , (ImageView) bindings[5]
            , (CardView) bindings[0]
            , (ConstraintLayout) bindings[2]
            );
        // Clears the layout tags that mapBindings used to find these views. setRootTag then ties
        // the root view to this binding.
        this.titleView.setTag(null);
        this.card.setTag(null);
        setRootTag(root);
        // Source id 1 is the only case onClick handles.
        this.mOnClickListener = new ClickHandler(this, 1);
        // Runs after every field is assigned, so the scheduled pass finds the views and the
        // listener in place.
        invalidateAll();
    }

    @Override
    public void setCardData(@Nullable AppInfo cardData) {
        this.mCardData = cardData;
        synchronized(this) {
            // Bit 0x1 is in the 0x9 mask, so the next pass reads the name again and resets the
            // title.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setCardAction(@Nullable AppItemClickHandler cardAction) {
        this.mCardAction = cardAction;
        synchronized(this) {
            // Bit 0x4 is in no mask in executeBindings. The action takes effect because onClick
            // reads the field when clicked.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId, View view) {
        switch(sourceId) {
            case 1: {
                AppItemClickHandler cardAction = mCardAction;
                AppInfo cardData = mCardData;
                if (cardAction != null) {
                    // cardData may be null here and is passed to the handler unchanged.
                    cardAction.handleAppClick(cardData);
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a setter call made during the pass
        // sets new bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String cardDataName = null;
        AppInfo cardData = mCardData;

        // 0x9 means card data or full rebind. For example, setCardData alone leaves flags at 0x1,
        // and 0x1 & 0x9 is nonzero, so the name is read.
        if ((dirtyFlags & 0x9L) != 0) {



                // Null card data leaves the name null, and the title text is then set to null.
                if (cardData != null) {
                    // read cardData.name
                    cardDataName = cardData.getName();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, cardDataName);
        }
        // Attached once per full rebind. The listener still uses the current action and data,
        // because onClick reads both fields on each click.
        if ((dirtyFlags & 0x8L) != 0) {

            this.card.setOnClickListener(mOnClickListener);
        }
    }
}
