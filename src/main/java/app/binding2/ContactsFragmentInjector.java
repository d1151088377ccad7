package app.binding2;

import com.motorola.leanbacklauncher.ui.ContactsFragment;

/**
 * One inject method that takes a ContactsFragment.
 */
public interface ContactsFragmentInjector {

    void inject(ContactsFragment contactsFragment);
}
