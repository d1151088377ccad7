package app.binding2;

import com.motorola.leanbacklauncher.ui.SettingsActivity;

/**
 * One inject method that takes a SettingsActivity.
 */
public interface SettingsActivityInjector {

    void inject(SettingsActivity settingsActivity);
}
