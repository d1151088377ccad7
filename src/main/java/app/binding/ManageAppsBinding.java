/*
 * Declares the views of the manage apps screen and the bindable view model, and inflates that
 * screen through the data binding library. inflate hands the layout id and the default component
 * to inflateInternal. The caller then sets the view model, which the subclass stores in mViewModel
 * and getViewModel returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.freeform.LayoutIds;
import leanback.manageapps.ManageAppsViewModel;

/**
 * Base binding of one page of the manage apps screen (manage_app_activity): the app grid, the
 * empty view and the Done button. The subclass resolves the views and implements the view model
 * setter.
 */
public abstract class ManageAppsBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView appsListManage;
    @NonNull
    public final RelativeLayout emptyView;
    @NonNull
    public final Button doneButton;

    @Bindable
    protected ManageAppsViewModel mViewModel;

    protected ManageAppsBinding(Object bindingComponent, View root, int localFieldCount
        , RecyclerView appsListManage
        , RelativeLayout emptyView
        , Button doneButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appsListManage = appsListManage;
        this.emptyView = emptyView;
        this.doneButton = doneButton;
    }

    public abstract void setViewModel(@Nullable ManageAppsViewModel viewModel);

    @Nullable
    public ManageAppsViewModel getViewModel() {
        // Returns the model the subclass's setViewModel stored. It is null until one has been
        // stored.
        return mViewModel;
    }

    @NonNull
    public static ManageAppsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent from DataBindingUtil, the same as the cell
        // binding.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.manage_app_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
