package app.freeform;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.internal.GeneratedComponent;

import com.motorola.leanbacklauncher.ui.AppFragmentInjector;
import leanback.manageapps.ManageAppsFragmentInjector;
import com.motorola.leanbacklauncher.ui.ContactsFragmentInjector;
import com.motorola.leanbacklauncher.ui.SettingsFragmentInjector;
import com.motorola.leanbacklauncher.ui.TriggerSidebarOptionsFragmentInjector;
import com.motorola.leanbacklauncher.ui.ValuePropFirstFragmentInjector;
import com.motorola.leanbacklauncher.ui.ValuePropSecondFragmentInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Fragment-scoped component type: implementing every listed fragment injector lets one component
 * inject each fragment and supply fragment view-model factories.
 */
public abstract class LauncherFragmentComponent implements AppFragmentInjector, ContactsFragmentInjector, ManageAppsFragmentInjector, SettingsFragmentInjector, TriggerSidebarOptionsFragmentInjector, ValuePropFirstFragmentInjector, ValuePropSecondFragmentInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {
}
