package app.contacts;

import com.motorola.leanbacklauncher.ui.manage.contacts.ManageContactsActivity;

/**
 * Single-method contract that takes a ManageContactsActivity to inject into.
 */
public interface ManageContactsInjection {
    void inject(ManageContactsActivity manageContactsActivity);
}
