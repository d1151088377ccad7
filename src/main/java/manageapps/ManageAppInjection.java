/*
 * A single inject method per activity instance is all this contract offers; no other types can be
 * injected through it.
 */
package manageapps;

import com.motorola.leanbacklauncher.ui.manage.ManageAppActivity;

/**
 * Implemented by the activity component; fills the injected fields of a ManageAppActivity
 * (ManageAppActivityBase casts the component to this type).
 */
public interface ManageAppInjection {
    void inject(ManageAppActivity manageAppActivity);
}
