package app.contacts;

import com.motorola.leanbacklauncher.ui.manage.contacts.PickerDialogActivity;

/**
 * Single-method contract that takes a PickerDialogActivity to inject into.
 */
public interface PickerDialogInjection {
    void inject(PickerDialogActivity pickerDialogActivity);
}
