/*
 * Concrete menu panel binding whose one variable is the presenter. setPresenter marks bit 1 dirty
 * and requests a rebind; executeBindings takes and clears the flags under the instance lock, then,
 * if bit 1 or 2 was set, styles the content layout background and the action button color from the
 * presenter through BindingUtils. mapBindings fills a 10-slot array; slots 0 and 1, the content
 * layout and action button, are not in the id map and are the two whose tags are cleared.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.freeform.IdRes;
import com.motorola.leanbacklauncher.ui.LauncherViewModel;

public class MenuPanelContentBinding extends MenuPanelBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a new presenter and bit 2 a full rebind. The initial -1 holds until
     * invalidateAll() in the constructor sets 2.
     */
    private long mDirtyFlags = -1;

    // Maps view ids to their slots in the bindings array.
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.menu_close_button, 2);
        sViewsWithIds.put(IdRes.guideline_end, 3);
        sViewsWithIds.put(IdRes.guideline_center, 4);
        sViewsWithIds.put(IdRes.guideline_start, 5);
        sViewsWithIds.put(IdRes.panel_layout, 6);
        sViewsWithIds.put(IdRes.menu_icon_image, 7);
        sViewsWithIds.put(IdRes.menu_summary_text, 8);
        sViewsWithIds.put(IdRes.menu_title_text, 9);
    }

    public MenuPanelContentBinding(DataBindingComponent component, View root) {
        // Size 10 is one more than the highest mapped slot, 9.
        this(component, root, ViewDataBinding.mapBindings(component, root, 10, sIncludes, sViewsWithIds));
    }

    private MenuPanelContentBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Slot 0 becomes contentLayout and slot 1 actionButton; the other slots follow
        // sViewsWithIds, e.g. slot 9 (menu_title_text) becomes titleText.
        super(component, root, 0, (ImageButton) bindings[2], (ConstraintLayout) bindings[6], (TextView) bindings[9], (ConstraintLayout) bindings[0], (Guideline) bindings[5], (Guideline) bindings[4], (Guideline) bindings[3], (TextView) bindings[8], (Button) bindings[1], (ImageView) bindings[7]);
        this.contentLayout.setTag(null);
        this.actionButton.setTag(null);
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
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setPresenter(LauncherViewModel presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            // The OR keeps a pending full rebind: flags of 2 become 3.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and reset in one locked step, so a setPresenter arriving while
            // views are styled sets a fresh bit and requests another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        LauncherViewModel launcherViewModel = this.mPresenter;
        // Mask 3 covers both bits: after setPresenter alone the flags are 1, and 1 & 3 = 1, so
        // styling runs; after the constructor's invalidateAll they are 2, and it runs too. The
        // presenter read above is passed even when null.
        if ((dirtyFlags & 3) != 0) {
            BindingUtils.initLauncherLayoutBackground(this.contentLayout, launcherViewModel);
            BindingUtils.initLauncherButtonColor(this.actionButton, launcherViewModel);
        }
    }
}
