/*
 * Declares the empty-grid placeholder's container, title and action button, plus the
 * LauncherViewModel slot they bind to. GridPageBinding includes this binding as a nested layout.
 * During a rebind, GridPageBinding passes its own view model down through setViewModel when its
 * view model was replaced or the whole binding was invalidated.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.motorola.leanbacklauncher.ui.LauncherViewModel;

public abstract class EmptyGridBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout emptyContainer;
    @NonNull
    public final TextView emptyTitle;
    @NonNull
    public final Button actionButton;

  @Bindable
  protected LauncherViewModel mViewModel;

    protected EmptyGridBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout emptyContainer
        , TextView emptyTitle
        , Button actionButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.emptyContainer = emptyContainer;
        this.emptyTitle = emptyTitle;
        this.actionButton = actionButton;
    }

  public abstract void setViewModel(@Nullable LauncherViewModel viewModel);
}
