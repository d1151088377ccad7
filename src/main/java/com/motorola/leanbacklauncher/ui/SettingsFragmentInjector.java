/*
 * Contract for filling a SettingsFragment's dependencies in one inject call.
 */
package com.motorola.leanbacklauncher.ui;

public interface SettingsFragmentInjector {

    void inject(SettingsFragment settingsFragment);
}
