/*
 * Static setter that writes the preference store into a ValuePropSecondFragment field, with no
 * null check.
 */
package com.motorola.leanbacklauncher.ui;

import app.freeform.ToolkitPreferences;

public abstract class ValuePropSecondFragmentInjectors {
    public static void injectPreferenceManager(ValuePropSecondFragment instance, ToolkitPreferences preferenceManager) {
        instance.mMLLPreferenceManager = preferenceManager;
    }
}
