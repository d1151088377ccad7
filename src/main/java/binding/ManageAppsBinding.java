/*
 * Abstract data binding base holding the title, tabs and pager views that a subclass finds in its
 * layout, plus the bindable view model. Subclasses set the view model through setViewModel, which
 * decides which dirty bits it marks; getViewModel returns whatever was set last, null until then.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import leanback.manageapps.ManageAppsViewModel;

/**
 * Base binding of the manage apps screen (manage_app_activity_work_personal): the title, the
 * personal/work tabs and the pager. The subclass resolves the views and implements the view model
 * setter.
 */
public abstract class ManageAppsBinding extends ViewDataBinding {
    @NonNull
    public final TextView manageTitle;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 viewPager2;

    @Bindable
    protected ManageAppsViewModel mViewModel;

    protected ManageAppsBinding(Object bindingComponent, View root, int localFieldCount
        , TextView manageTitle
        , TabLayout tabLayout
        , ViewPager2 viewPager2
    ) {
        // localFieldCount is how many observable fields the subclass registers; it is handed on
        // unchanged.
        super(bindingComponent, root, localFieldCount);
        this.manageTitle = manageTitle;
        this.tabLayout = tabLayout;
        this.viewPager2 = viewPager2;
    }

    public abstract void setViewModel(@Nullable ManageAppsViewModel viewModel);

    @Nullable
    public ManageAppsViewModel getViewModel() {
        return mViewModel;
    }
}
