package app.freeform;

import manageapps.ManageAppInjection;

import dagger.hilt.android.components.ActivityComponent;

import app.contacts.ManageContactsInjection;
import app.contacts.PickerDialogInjection;

import dagger.hilt.internal.GeneratedComponent;

import com.motorola.leanbacklauncher.ui.DesktopModeLauncherActivityInjector;
import com.motorola.leanbacklauncher.ui.FirstApplaunchActivityInjector;
import com.motorola.leanbacklauncher.ui.HelpActivityInjector;
import com.motorola.leanbacklauncher.ui.SettingsActivityInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Activity-scoped component type: by implementing every listed activity injector and entry point,
 * one component can inject each of these activities.
 */
public abstract class LauncherActivityComponent implements DesktopModeLauncherActivityInjector, FirstApplaunchActivityInjector, HelpActivityInjector, SettingsActivityInjector, ManageAppInjection, ManageContactsInjection, PickerDialogInjection, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
}
