/*
 * Static setter that writes the preference store into a SettingsFragment field, with no null
 * check.
 */
package com.motorola.leanbacklauncher.ui;

import app.freeform.ToolkitPreferences;

public abstract class SettingsFragmentInjectors {
    public static void injectPreferenceManager(SettingsFragment instance, ToolkitPreferences preferenceManager) {
        instance.mMLLPreferenceManager = preferenceManager;
    }
}
