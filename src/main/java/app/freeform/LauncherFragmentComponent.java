package app.freeform;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.internal.GeneratedComponent;

import app.binding2.AppFragmentInjector;
import app.binding2.FragmentInjector;
import app.binding2.ContactsFragmentInjector;
import app.binding2.SettingsFragmentInjector;
import app.binding2.TriggerSidebarOptionsFragmentInjector;
import app.binding2.ValuePropFirstFragmentInjector;
import app.binding2.ValuePropSecondFragmentInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Fragment-scoped component type: implementing every listed fragment injector lets one component
 * inject each fragment and supply fragment view-model factories.
 */
public abstract class LauncherFragmentComponent implements AppFragmentInjector, ContactsFragmentInjector, FragmentInjector, SettingsFragmentInjector, TriggerSidebarOptionsFragmentInjector, ValuePropFirstFragmentInjector, ValuePropSecondFragmentInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {
}
