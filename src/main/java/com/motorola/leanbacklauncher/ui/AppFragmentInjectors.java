/*
 * Static setters that write a data source and a preference store straight into
 * DesktopModeAppsFragment fields, with no null checks, overwriting any earlier value.
 */
package com.motorola.leanbacklauncher.ui;

import app.freeform.AppDataSource;
import app.freeform.ToolkitPreferences;

public abstract class AppFragmentInjectors {
    public static void injectAppsListUpdater(DesktopModeAppsFragment instance, AppDataSource appsListUpdater) {
        instance.mAppsListUpdater = appsListUpdater;
    }

    public static void injectPreferenceManager(DesktopModeAppsFragment instance, ToolkitPreferences preferenceManager) {
        instance.mMLLPreferenceManager = preferenceManager;
    }
}
