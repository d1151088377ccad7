/*
 * Declares the views of one manage apps cell and the bindable app field, and inflates the cell
 * through the data binding library. inflate passes the layout id and the default component to
 * inflateInternal and returns the resulting binding. Callers then hand it an AppInfo through bind.
 * The constructor only stores the views it receives, so the subclass must pass them in parameter
 * order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.freeform.LayoutIds;
import leanback.manageapps.AppInfo;

/**
 * Base binding of one app of the manage apps grid (manage_app_layout). The whole cell is the
 * button that toggles the tick. The subclass resolves the views and implements the app setter.
 */
public abstract class ManageAppBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout manageButton;
    @NonNull
    public final TextView appName;
    @NonNull
    public final RelativeLayout appIconLayout;
    @NonNull
    public final ImageView manageAppIcon;
    @NonNull
    public final ImageView badge;
    @NonNull
    public final RelativeLayout manageTickLayout;
    @NonNull
    public final ImageView selectedMask;

    @Bindable
    protected AppInfo mApp;

    /**
     * localFieldCount is how many observed fields the subclass may register.
     */
    protected ManageAppBinding(Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout manageButton
        , TextView appName
        , RelativeLayout appIconLayout
        , ImageView manageAppIcon
        , ImageView badge
        , RelativeLayout manageTickLayout
        , ImageView selectedMask
    ) {
        super(bindingComponent, root, localFieldCount);
        this.manageButton = manageButton;
        this.appName = appName;
        this.appIconLayout = appIconLayout;
        this.manageAppIcon = manageAppIcon;
        this.badge = badge;
        this.manageTickLayout = manageTickLayout;
        this.selectedMask = selectedMask;
    }

    /**
     * Sets the app shown in this cell.
     */
    public abstract void bind(@Nullable AppInfo app);

    @NonNull
    public static ManageAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent from DataBindingUtil, so no custom component is
        // supplied through this path.
        return ViewDataBinding.inflateInternal(inflater, LayoutIds.manage_app_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
