/*
 * Exposes the app grid page as a GridRecyclerView and a nested EmptyGridBinding, both bound to one
 * LauncherViewModel. The static inflate methods return the concrete binding for the grid_page
 * layout. Callers then call setViewModel, and GridPageBinding applies the model to the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.motorola.leanbacklauncher.ui.GridRecyclerView;
import com.motorola.leanbacklauncher.ui.LauncherViewModel;

import app.freeform.LayoutIds;

public abstract class GridPageBaseBinding extends ViewDataBinding {
    @NonNull
    public final GridRecyclerView gridRecycler;
    @NonNull
    public final EmptyGridBinding emptyGrid;

  @Bindable
  protected LauncherViewModel mViewModel;

    protected GridPageBaseBinding(Object bindingComponent, View root, int localFieldCount
        , GridRecyclerView gridRecycler
        , EmptyGridBinding emptyGrid
    ) {
        super(bindingComponent, root, localFieldCount);
        this.gridRecycler = gridRecycler;
        this.emptyGrid = emptyGrid;
    }

  public abstract void setViewModel(@Nullable LauncherViewModel viewModel);

    @NonNull
    public static GridPageBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, so the three-argument and four-argument calls
        // give the same result.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static GridPageBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates LayoutIds.grid_page and returns the binding for the inflated root.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.grid_page, root, attachToRoot, component);
    }

}
