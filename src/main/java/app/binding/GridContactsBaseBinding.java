/*
 * Exposes the contacts grid screen as a GridRecyclerView, a nested EmptyContactsGridBinding and an
 * empty-state text, all bound to one LauncherViewModel. Callers inflate through the static methods
 * and then call setViewModel. The concrete GridContactsBinding makes the actual view updates and
 * forwards the model to the nested binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.motorola.leanbacklauncher.ui.GridRecyclerView;
import com.motorola.leanbacklauncher.ui.LauncherViewModel;

import app.freeform.LayoutIds;

public abstract class GridContactsBaseBinding extends ViewDataBinding {
    @NonNull
    public final GridRecyclerView gridRecycler;
    /**
     * This is a full nested binding, not a plain view. Its setters and rebinds are driven by the
     * parent binding.
     */
    @NonNull
    public final EmptyContactsGridBinding emptyGrid;
    @NonNull
    public final TextView emptyText;

  @Bindable
  protected LauncherViewModel mViewModel;

    protected GridContactsBaseBinding(Object bindingComponent, View root, int localFieldCount
        , GridRecyclerView gridRecycler
        , EmptyContactsGridBinding emptyGrid
        , TextView emptyText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.gridRecycler = gridRecycler;
        this.emptyGrid = emptyGrid;
        this.emptyText = emptyText;
    }

  public abstract void setViewModel(@Nullable LauncherViewModel viewModel);

    @NonNull
    public static GridContactsBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, so this overload gives the same result as
        // passing that component explicitly.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static GridContactsBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates LayoutIds.grid_contacts and returns the binding for the inflated root.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.grid_contacts, root, attachToRoot, component);
    }

}
