/*
 * Concrete card item binding with no variables: it finds the card's views once at construction and
 * afterwards only tracks a dirty flag. mapBindings fills an 8-slot array, using sViewsWithIds for
 * slots 1 to 7; slot 0 is absent from the map and becomes cardView. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the instance lock, so a rebind
 * pass ends with nothing pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.freeform.IdRes;

public class CardItemContentBinding extends CardItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1 so the binding reads as pending even before the constructor's invalidateAll
     * replaces it with 4.
     */
    private long mDirtyFlags = -1;

    // Maps view ids to their slots in the bindings array.
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.card_content_layout, 1);
        sViewsWithIds.put(IdRes.card_container, 2);
        sViewsWithIds.put(IdRes.card_badge_image, 3);
        sViewsWithIds.put(IdRes.card_subtitle_text, 4);
        sViewsWithIds.put(IdRes.card_thumbnail_image, 5);
        sViewsWithIds.put(IdRes.card_overlay_layout, 6);
        sViewsWithIds.put(IdRes.card_title_text, 7);
    }

    public CardItemContentBinding(DataBindingComponent component, View root) {
        // The array size 8 must be at least one more than the highest slot in sViewsWithIds, which
        // is 7.
        this(component, root, ViewDataBinding.mapBindings(component, root, 8, sIncludes, sViewsWithIds));
    }

    private CardItemContentBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Each slot is cast to the type its parameter expects, e.g. bindings[7], mapped from
        // card_title_text, becomes titleText and bindings[4] becomes subtitleText; a layout view
        // of another type fails here with ClassCastException.
        super(component, root, 0, (RelativeLayout) bindings[2], (TextView) bindings[7], (CardView) bindings[0], (ImageView) bindings[5], (ConstraintLayout) bindings[1], (ImageView) bindings[3], (TextView) bindings[4], (RelativeLayout) bindings[6]);
        // Clears the tag on the card view, the one view reached through slot 0 rather than by id.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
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
            // With no variables, 4 is the only bit ever set. hasPendingBindings() reports pending
            // work until executeBindings() clears it.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (localFieldCount is 0), so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to push to the views. Clearing the flags is what makes
            // hasPendingBindings() return false afterwards.
            this.mDirtyFlags = 0;
        }
    }
}
