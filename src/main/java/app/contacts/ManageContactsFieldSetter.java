package app.contacts;

import com.motorola.leanbacklauncher.ui.manage.contacts.ManageContactsActivity;

/**
 * Static helpers that write a ContactsListUpdater and a ContactsRepository straight into a
 * ManageContactsActivity's fields, replacing whatever values those fields held before.
 */
public abstract class ManageContactsFieldSetter {
    public static void setListUpdater(ManageContactsActivity manageContactsActivity, ContactsListUpdater contactsListUpdater) {
        manageContactsActivity.contactsListUpdater = contactsListUpdater;
    }

    public static void setRepository(ManageContactsActivity manageContactsActivity, ContactsRepository contactsRepository) {
        manageContactsActivity.contactsRepository = contactsRepository;
    }
}
