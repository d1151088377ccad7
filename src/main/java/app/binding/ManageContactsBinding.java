/*
 * Declares the views of the manage contacts screen and the bindable ContactsViewModel. The
 * subclass passes the views in and stores the model in setViewModel, and getViewModel reads it
 * back. The action button is also reachable as the Done button through a second getter, so both
 * names give the same view.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ContactsViewModel;

/**
 * Base binding of the manage contacts layout (manage_contacts_activity). The subclass resolves the
 * views and implements the view model setter.
 */
public abstract class ManageContactsBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView contactsListManage;
    @NonNull
    public final RelativeLayout contactsContainer;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView manageTitle;
    @NonNull
    public final RelativeLayout rootContainer;
    @NonNull
    public final ProgressBar loadingView;
    @NonNull
    public final ImageView statusImage;

    @Bindable
    protected ContactsViewModel mViewModel;

    protected ManageContactsBinding(Object bindingComponent, View root, int localFieldCount
        , RecyclerView contactsListManage
        , RelativeLayout contactsContainer
        , Button actionButton
        , TextView manageTitle
        , RelativeLayout rootContainer
        , ProgressBar loadingView
        , ImageView statusImage
    ) {
        // localFieldCount fixes how many observed fields the subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.contactsListManage = contactsListManage;
        this.contactsContainer = contactsContainer;
        this.actionButton = actionButton;
        this.manageTitle = manageTitle;
        this.rootContainer = rootContainer;
        this.loadingView = loadingView;
        this.statusImage = statusImage;
    }

    /**
     * The Done button (the action button); the activity knows it under this name.
     */
    @NonNull
    public Button getDoneButton() {
        return actionButton;
    }

    public abstract void setViewModel(@Nullable ContactsViewModel viewModel);

    @Nullable
    public ContactsViewModel getViewModel() {
        // Null until the subclass's setViewModel has stored a model.
        return mViewModel;
    }
}
