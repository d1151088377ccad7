/*
 * Concrete radio options binding that routes the back button click and option changes to the
 * FocusViewModel presenter. The constructor builds one click handler and one checked-change
 * handler with this binding as their listener, and executeBindings attaches them on a full rebind
 * only. They are not rebuilt when the presenter changes, because onClick and onCheckedChanged read
 * mPresenter at each event. mapBindings fills an 11-slot array; slots 0 to 2 are not in the id map
 * and have their tags cleared.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RadioGroupBindingAdapter;

import app.callback.CheckedChangeHandler;
import app.callback.ClickHandler;
import app.freeform.IdRes;
import com.motorola.leanbacklauncher.ui.FocusViewModel;

public class RadioOptionsContentBinding extends RadioOptionsBinding implements CheckedChangeHandler.CheckedChangeListener, ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Built once in the constructor with source id 2 and reattached to optionGroup on each full
     * rebind.
     */
    private final RadioGroup.OnCheckedChangeListener checkedChangeListener;
    /**
     * Bit 1 marks a new presenter and bit 2 a full rebind. The initial -1 holds until
     * invalidateAll() in the constructor sets 2.
     */
    private long mDirtyFlags = -1;
    /**
     * Built once in the constructor with source id 1; the same instance is set on the back button
     * on every full rebind.
     */
    private final View.OnClickListener clickListener;

    // Maps view ids to their slots in the bindings array.
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.options_title_text, 3);
        sViewsWithIds.put(IdRes.guideline_end, 4);
        sViewsWithIds.put(IdRes.guideline_center, 5);
        sViewsWithIds.put(IdRes.panel_layout, 6);
        sViewsWithIds.put(IdRes.options_icon_image, 7);
        sViewsWithIds.put(IdRes.option_first, 8);
        sViewsWithIds.put(IdRes.option_third, 9);
        sViewsWithIds.put(IdRes.option_second, 10);
    }

    public RadioOptionsContentBinding(DataBindingComponent component, View root) {
        // Size 11 is one more than the highest mapped slot, 10.
        this(component, root, ViewDataBinding.mapBindings(component, root, 11, sIncludes, sViewsWithIds));
    }

    private RadioOptionsContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 8 is the first option, 10 the second and 9 the third, so slot numbers do not follow
        // option order.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ImageButton) bindings[1], (ConstraintLayout) bindings[6], (RadioButton) bindings[8], (Guideline) bindings[5], (Guideline) bindings[4], (RadioButton) bindings[10], (RadioGroup) bindings[2], (TextView) bindings[3], (RadioButton) bindings[9], (ImageView) bindings[7]);
        this.containerLayout.setTag(null);
        this.backButton.setTag(null);
        this.optionGroup.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, so the listeners exist when the first executeBindings
        // attaches them.
        this.checkedChangeListener = new CheckedChangeHandler(this, 2);
        this.clickListener = new ClickHandler(this, 1);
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
    public void setPresenter(FocusViewModel presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            // The OR keeps a pending full rebind: flags of 2 become 3.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        FocusViewModel focusViewModel = this.mPresenter;
        // With no presenter the click is dropped; nothing is kept for a later presenter.
        if (focusViewModel != null) {
            focusViewModel.onBackClicked();
        }
    }

    @Override
    public final void onCheckedChanged(int sourceId, RadioGroup group, int checkId) {
        FocusViewModel focusViewModel = this.mPresenter;
        if (focusViewModel != null) {
            // checkId is the id the RadioGroup reports for the newly checked button, passed on
            // unchanged.
            focusViewModel.onOptionSelected(checkId);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Only bit 2 attaches listeners. After setPresenter alone the flags are 1 and 1 & 2 = 0,
        // so the pass does no view work; the new presenter is still reached through mPresenter at
        // the next event.
        if ((dirtyFlags & 2) != 0) {
            this.backButton.setOnClickListener(this.clickListener);
            // The null third argument means no attribute-change listener, so only
            // checkedChangeListener is installed on the group.
            RadioGroupBindingAdapter.setListeners(this.optionGroup, this.checkedChangeListener, null);
        }
    }
}
