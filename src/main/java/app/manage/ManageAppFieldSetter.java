/*
 * Sets a ManageAppActivity's list source by writing its field directly, replacing any earlier
 * value; a null activity throws NullPointerException.
 */
package app.manage;

import com.motorola.leanbacklauncher.ui.manage.ManageAppActivity;

import app.freeform.AppDataSource;

/**
 * Static setter that writes the activity's injected field directly, with no null check.
 */
public abstract class ManageAppFieldSetter {
    public static void setAppsUpdater(ManageAppActivity instance, AppDataSource appsListUpdater) {
        instance.mAppsListManager = appsListUpdater;
    }
}
