/*
 * Static setter that writes the preference store into a TriggerSidebarOptionsFragment's
 * preferenceManager field, with no null check.
 */
package com.motorola.leanbacklauncher.ui;

import app.freeform.ToolkitPreferences;

public abstract class TriggerSidebarOptionsFragmentInjectors {
    public static void injectPreferenceManager(TriggerSidebarOptionsFragment instance, ToolkitPreferences preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
