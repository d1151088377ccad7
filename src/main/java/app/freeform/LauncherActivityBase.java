package app.freeform;

import activity.ActivityInjector;

import components.ActivityScopeComponent;

import app.contacts.ManageContactsInjection;
import app.contacts.PickerDialogInjection;

import injection.InjectedComponent;

import app.binding2.DesktopModeLauncherActivityInjector;
import app.binding2.FirstApplaunchActivityInjector;
import app.binding2.HelpActivityInjector;
import app.binding2.SettingsActivityInjector;

import viewmodel.ViewModelFactories;

/**
 * Activity-scoped component type: by implementing every listed activity injector and entry point,
 * one component can inject each of these activities.
 */
public abstract class LauncherActivityBase implements DesktopModeLauncherActivityInjector, FirstApplaunchActivityInjector, HelpActivityInjector, SettingsActivityInjector, ActivityInjector, ManageContactsInjection, PickerDialogInjection, ActivityScopeComponent, ViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.f_2.a_2, InjectedComponent {
}
