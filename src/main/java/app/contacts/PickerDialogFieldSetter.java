package app.contacts;

import com.motorola.leanbacklauncher.ui.manage.contacts.PickerDialogActivity;

/**
 * Static helpers that write a ContactsListUpdater and a ContactsRepository straight into a
 * PickerDialogActivity's fields, overwriting any earlier values.
 */
public abstract class PickerDialogFieldSetter {
    public static void setListUpdater(PickerDialogActivity pickerDialogActivity, ContactsListUpdater contactsListUpdater) {
        pickerDialogActivity.contactsListUpdater = contactsListUpdater;
    }

    public static void setRepository(PickerDialogActivity pickerDialogActivity, ContactsRepository contactsRepository) {
        pickerDialogActivity.contactsRepository = contactsRepository;
    }
}
