package app.contacts;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds ContactsViewModel for ViewModelProvider from the repository and updater given at
 * construction, so every model it creates shares those two instances.
 */
public final class ContactsViewModelFactory implements ViewModelProvider.Factory {
    private final ContactsRepository repository;
    private final ContactsListUpdater updater;

    public ContactsViewModelFactory(ContactsRepository repository, ContactsListUpdater updater) {
        Intrinsics.checkNotNullParameter(repository, "mContactsListRepository");
        Intrinsics.checkNotNullParameter(updater, "mContactsListUpdater");
        this.repository = repository;
        this.updater = updater;
    }

    @Override
    public ViewModel create(Class modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // isAssignableFrom is true for ContactsViewModel itself or any of its supertypes, such as
        // ViewModel. A request for any other class, including a subclass, throws instead.
        if (modelClass.isAssignableFrom(ContactsViewModel.class)) {
            return new ContactsViewModel(this.repository, this.updater);
        }
        throw new IllegalArgumentException("Unknown View Model Class");
    }
}
