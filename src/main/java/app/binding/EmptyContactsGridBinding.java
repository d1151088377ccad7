/*
 * Declares the three views of the empty contacts grid and a view model field, and leaves
 * setViewModel to the subclass. The subclass passes the views in from its bindings array and sets
 * the field together with its dirty bit.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.motorola.leanbacklauncher.ui.LauncherViewModel;

/**
 * Holds the views of the empty state of the contacts grid; subclasses bind the view model to them.
 */
public abstract class EmptyContactsGridBinding extends ViewDataBinding {
    public final LinearLayout listLayout;
    public final TextView titleView;
    public final Button actionButton;

    /**
     * Subclasses set this in setViewModel together with their dirty bit. Writing it directly sets
     * no bit, so no rebind follows.
     */
    protected LauncherViewModel viewModel;

    /**
     * localFieldCount is how many observed fields the subclass may register.
     * EmptyContactsGridBindingImpl passes 1.
     */
    protected EmptyContactsGridBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout listLayout, TextView titleView, Button actionButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.listLayout = listLayout;
        this.titleView = titleView;
        this.actionButton = actionButton;
    }

    public abstract void setViewModel(LauncherViewModel viewModel);

}
