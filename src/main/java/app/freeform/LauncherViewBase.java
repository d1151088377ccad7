package app.freeform;

import components.FragmentScopeComponent;

import injection.InjectedComponent;

import app.binding2.AppFragmentInjector;
import app.binding2.FragmentInjector;
import screens.MainFragmentInjector;
import app.binding2.SettingsFragmentInjector;
import app.binding2.TriggerSidebarOptionsFragmentInjector;
import app.binding2.ValuePropFirstFragmentInjector;
import app.binding2.ValuePropSecondFragmentInjector;

import viewmodel.ViewModelFactories;

/**
 * Fragment-scoped component type: implementing every listed fragment injector lets one component
 * inject each fragment and supply fragment view-model factories.
 */
public abstract class LauncherViewBase implements AppFragmentInjector, MainFragmentInjector, FragmentInjector, SettingsFragmentInjector, TriggerSidebarOptionsFragmentInjector, ValuePropFirstFragmentInjector, ValuePropSecondFragmentInjector, FragmentScopeComponent, ViewModelFactories.FragmentEntryPoint, InjectedComponent {
}
