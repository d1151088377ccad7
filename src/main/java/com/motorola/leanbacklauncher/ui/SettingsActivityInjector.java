/*
 * Contract for filling a SettingsActivity's dependencies in one inject call.
 */
package com.motorola.leanbacklauncher.ui;

public interface SettingsActivityInjector {

    void inject(SettingsActivity settingsActivity);
}
