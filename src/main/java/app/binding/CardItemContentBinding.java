package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.freeform.IdRes;

/**
 * Concrete card binding with no variables and no listeners. Its views are wired once, at
 * construction.
 */
public class CardItemContentBinding extends CardItemBinding {

    private static final ViewDataBinding.i_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;

    // Maps view ids to their slots in the bindings array.
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slot 0 has no id entry because it is the root card view, cast in the constructor. There
        // are 8 slots in all.
        sparseIntArray.put(IdRes.card_content_layout, 1);
        sViewsWithIds.put(IdRes.card_container, 2);
        sViewsWithIds.put(IdRes.card_badge_image, 3);
        sViewsWithIds.put(IdRes.card_subtitle_text, 4);
        sViewsWithIds.put(IdRes.card_thumbnail_image, 5);
        sViewsWithIds.put(IdRes.card_overlay_layout, 6);
        sViewsWithIds.put(IdRes.card_title_text, 7);
    }

    public CardItemContentBinding(androidx.databinding.e_2 component, View root) {
        this(component, root, ViewDataBinding.z(component, root, 8, sIncludes, sViewsWithIds));
    }

    private CardItemContentBinding(androidx.databinding.e_2 component, View root, Object[] bindings) {
        // Slot 0 becomes cardView, the root. The other indices must match the id numbers in the
        // static block.
        super(component, root, 0, (RelativeLayout) bindings[2], (TextView) bindings[7], (CardView) bindings[0], (ImageView) bindings[5], (ConstraintLayout) bindings[1], (ImageView) bindings[3], (TextView) bindings[4], (RelativeLayout) bindings[6]);
        this.cardView.setTag(null);
        H(root);
        w();
    }

    @Override
    public boolean u() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void w() {
        synchronized (this) {
            // With no variables, 4 is the only bit ever set. u() reports pending work until l()
            // clears it.
            this.mDirtyFlags = 4;
        }
        E();
    }

    @Override
    protected boolean A(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void l() {
        synchronized (this) {
            // There is nothing to push to the views. Clearing the flags is what makes u() return
            // false afterwards.
            this.mDirtyFlags = 0;
        }
    }
}
