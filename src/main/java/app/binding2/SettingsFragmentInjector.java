package app.binding2;

import com.motorola.leanbacklauncher.ui.SettingsFragment;

/**
 * One inject method that takes a SettingsFragment.
 */
public interface SettingsFragmentInjector {

    void inject(SettingsFragment settingsFragment);
}
