/*
 * Maps the main launcher layout's views into the binding fields, sends clicks on the apps button
 * to the view model, and pushes the view model into the included detail panel and the root
 * background. Changes are recorded as bits in mDirtyFlags under the instance lock. executeBindings
 * takes and clears those bits, applies only the work whose bits are set, and then runs the
 * included binding's pending bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.freeform.IdRes;
import app.freeform.LayoutIds;

import com.motorola.leanbacklauncher.ui.LauncherViewModel;

import app.callback.ClickHandler;

public class MainActivityBindingImpl extends MainActivityBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Included layouts
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The view at index 1 includes apps_list_item_last_played, and its binding lands at index
        // 3 of the mapped array. Indexes 4 to 9 come from the id table below, while 0 and 2 are
        // the root and the apps button.
        sIncludes.setIncludes(1, new String[]{"apps_list_item_last_played"},
                new int[]{3}, new int[]{LayoutIds.apps_list_item_last_played});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(IdRes.scroll_view, 4);
        sViewsWithIds.put(IdRes.tab_layout, 5);
        sViewsWithIds.put(IdRes.view_pager, 6);
        sViewsWithIds.put(IdRes.clock_layout, 7);
        sViewsWithIds.put(IdRes.recycler_view, 8);
        sViewsWithIds.put(IdRes.clock, 9);
    }

    /**
     * Bit 0x1 marks a whole-object change of the included binding, 0x2 a new view model, and 0x4
     * an invalidateAll. The initial -1 is replaced by invalidateAll's 0x4 in the constructor.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout rootLayout;
    private final RelativeLayout clockLayout2;

    private final View.OnClickListener clickCallback;

    public MainActivityBindingImpl(DataBindingComponent bindingComponent,
                               View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10,
                sIncludes, sViewsWithIds));
    }

    private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (Button) bindings[2], (DetailPanelBinding) bindings[3]
                , (RelativeLayout) bindings[7], (NestedScrollView) bindings[4], (RecyclerView) bindings[8], (TabLayout) bindings[5], (DigitalClock) bindings[9], (ViewPager2) bindings[6]);
        this.appsButton.setTag(null);
        // Links the included binding to this one so that its rebind requests are handled by this
        // binding.
        setContainedBinding(this.lastPlayedItem);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.clockLayout2 = (RelativeLayout) bindings[1];
        this.clockLayout2.setTag(null);
        setRootTag(root);
        // One listener serves the apps button. The id 1 comes back as sourceId in onClick, which
        // ignores it.
        this.clickCallback = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (lastPlayedItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // Invalidates the included binding too, so a full rebind refreshes both.
        lastPlayedItem.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLastPlayedItem((DetailPanelBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLastPlayedItem(DetailPanelBinding lastPlayedItem, int fieldId) {
        // field id 0 stands for a change of the whole object
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 lies outside the 0x6 mask in executeBindings, so this change on its own
                // re-runs only the included binding.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.lastPlayedItem.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public void setViewModel(LauncherViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // binding id of the view model variable
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Reads the field once, so a null view model simply ignores the click.
        LauncherViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.requestChooser();
        }
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LauncherViewModel viewModel = this.viewModel;

        // Example: the constructor's invalidateAll leaves 0x4, so the listener is attached, and
        // since 0x4 & 0x6 is nonzero the view model is pushed as well. A later setViewModel on its
        // own leaves 0x2, which skips the listener but re-runs the presenter and background
        // update.
        if ((dirtyFlags & 0x4L) != 0) {

            this.appsButton.setOnClickListener(this.clickCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.lastPlayedItem.setPresenter(viewModel);
            BindingUtils.initLauncherLayoutBackground(this.rootLayout, viewModel);
        }
        // Runs after the presenter is set, so the included layout binds against the current view
        // model.
        ViewDataBinding.executeBindingsOn(lastPlayedItem);
    }
}
