/*
 * Builds and holds the application's object graph on the Dagger Hilt runtime and hands out
 * builders for the retained-activity, activity, fragment, view-model and service scopes, each of
 * which reads back into this one component. An inject call on a scope fills an Android object's
 * fields through static setter classes. Shared values come from the provider fields, and
 * ToolkitPreferences and mode managers are built fresh on each call. A shared value is reached
 * through a static accessor, then a SwitchingProvider whose id picks a create method, which may
 * pull further values through other providers. The only required input is the
 * ApplicationContextModule given to the builder, and every provider field is assigned in the
 * constructor before this component is returned.
 */
package app.freeform;

import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.motorola.leanbacklauncher.LauncherSingletonComponent;
import com.motorola.leanbacklauncher.LeanbackLauncherApplication;
import com.motorola.leanbacklauncher.MLLPersistentService;
import com.motorola.leanbacklauncher.overlay.OverlayManager;
import com.motorola.leanbacklauncher.overlay.OverlayService;
import com.motorola.leanbacklauncher.ui.ContactsFragment;
import com.motorola.leanbacklauncher.ui.DesktopModeLauncherActivity;
import com.motorola.leanbacklauncher.ui.FirstApplaunchActivity;
import com.motorola.leanbacklauncher.ui.HelpActivity;
import com.motorola.leanbacklauncher.ui.SettingsActivity;
import com.motorola.leanbacklauncher.ui.SettingsFragment;
import com.motorola.leanbacklauncher.ui.TriggerSidebarOptionsFragment;
import com.motorola.leanbacklauncher.ui.ValuePropFirstFragment;
import com.motorola.leanbacklauncher.ui.ValuePropSecondFragment;
import com.motorola.leanbacklauncher.ui.manage.ManageAppActivity;
import com.motorola.leanbacklauncher.ui.manage.contacts.ManageContactsActivity;
import com.motorola.leanbacklauncher.ui.manage.contacts.PickerDialogActivity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import app.audioroute.AudioRouteController;
import com.motorola.leanbacklauncher.ui.AppFragmentInjectors;
import com.motorola.leanbacklauncher.ui.ContactsFragmentInjectors;
import com.motorola.leanbacklauncher.ui.DesktopModeLauncherActivityInjectors;
import com.motorola.leanbacklauncher.ui.FirstApplaunchActivityInjectors;
import leanback.manageapps.ManageAppsFragmentInjectors;
import com.motorola.leanbacklauncher.ui.SettingsFragmentInjectors;
import leanback.manageapps.ManageAppsFragment;
import com.motorola.leanbacklauncher.ui.TriggerSidebarOptionsFragmentInjectors;
import com.motorola.leanbacklauncher.ui.ValuePropSecondFragmentInjectors;
import app.contacts.ContactsListUpdater;
import app.contacts.ContactsRepository;
import app.contacts.ManageContactsFieldSetter;
import app.contacts.PickerDialogFieldSetter;
import launcher.gamemode.GameModeFeatures;
import app.manage.ManageAppFieldSetter;
import app.module.AppModule;
import app.module.SharedPreferencesModule;
import app.overlay.OverlayManagerFactory;
import app.overlay.OverlayManagerInjector;
import app.overlay.OverlayServiceInjector;
import app.overlay.OverlaySettingsManager;
import app.overlay.OverlaySettingsManagerFactory;
import app.overlay.OverlaySettingsManagerInjector;
import app.picker.SettingsManager;
import app.shortcut.ShortcutDispatcher;

/**
 * Application-wide object graph. Twelve bindings are lazily created singletons held in the
 * Provider fields. ToolkitPreferences, the mode manager and SharedPreferences are built anew on
 * every request. Every retained-activity, activity, fragment, view-model and service scope built
 * from here reads its singletons from this one instance.
 */
public final class LauncherComponent extends LauncherSingletonComponent {
    /**
     * Always this instance; it is handed to every SwitchingProvider and scope builder so nested
     * classes can reach the provider fields through the static accessors.
     */
    private final LauncherComponent self;
    /**
     * Used only when SharedPreferences are built; the builder always supplies a default instance
     * because it has no setter for this module.
     */
    private final AppModule appModule;
    /**
     * Source of both the Context passed to every factory and the Application used by the
     * view-model factory; without it the builder refuses to build.
     */
    private final ApplicationContextModule contextModule;
    /**
     * Use sites cast get() results to the type each field is named for; featureManagerProvider
     * yields GameModeFeatures.
     */
    private Provider activityDetectionHolderProvider;
    private Provider featureManagerProvider;
    private Provider contactsRepositoryProvider;
    private Provider contactsListUpdaterProvider;
    private Provider freeformControllerProvider;
    /**
     * Shared by the first-built mode manager, DisplayRegistrar, OverlayService and every later
     * mode manager, so all of them see a single OverlayManager.
     */
    private Provider overlayManagerProvider;
    private Provider overlaySettingsManagerProvider;
    private Provider shortcutDispatcherProvider;
    private Provider appDataSourceProvider;
    private Provider displayRegistrarProvider;
    private Provider audioRouteControllerProvider;
    private Provider settingsManagerProvider;

    /**
     * Collects the modules for the top-level component; moduleHelper must be called before build
     * or build throws.
     */
    public static final class Builder {
        private AppModule appModule;
        private ApplicationContextModule contextModule;

        private Builder() {
        }

        /**
         * A null argument makes checkNotNull throw a NullPointerException at once, not later
         * inside build.
         */
        public Builder moduleHelper(ApplicationContextModule contextModule) {
            this.contextModule = (ApplicationContextModule) Preconditions.checkNotNull(contextModule);
            return this;
        }

        /**
         * Returns the base type, so callers see only the methods declared on
         * LauncherSingletonComponent.
         */
        public LauncherSingletonComponent build() {
            // The only branch that fills appModule, since nothing else in the builder writes it; a
            // bare AppModule is therefore always the one used.
            if (this.appModule == null) {
                this.appModule = new AppModule();
            }
            // Throws IllegalStateException when moduleHelper was never called, so a component
            // without a context can't be created.
            Preconditions.checkBuilderRequirement(this.contextModule, ApplicationContextModule.class);
            return new LauncherComponent(this.appModule, this.contextModule);
        }
    }

    /**
     * Stores both modules and then wires every provider; no binding is built here, because each
     * provider only creates its value on the first get().
     */
    private LauncherComponent(AppModule appModule, ApplicationContextModule contextModule) {
        // Must come before initialize, which passes this.self into each SwitchingProvider; if the
        // order were swapped the providers would hold null and the first get() would fail.
        this.self = this;
        this.contextModule = contextModule;
        this.appModule = appModule;
        initialize(appModule, contextModule);
    }

    /**
     * The only way to create the component, as both constructors are private.
     */
    public static Builder builder() {
        return new Builder();
    }

    // Creates the binding selected by id; wrapped in DoubleCheck to act as a singleton.
    private static final class SwitchingProvider implements Provider {
        /**
         * Picks which create method get() calls; it must match the number used for that binding in
         * initialize, for example 6 for the DisplayRegistrar.
         */
        private final int id;
        private final LauncherComponent component;

        SwitchingProvider(LauncherComponent component, int id) {
            this.component = component;
            this.id = id;
        }

        @Override
        public Object get() {
            // Each case goes through a static accessor to a create method, so a call here always
            // builds a new object; caching comes only from the DoubleCheck wrapper set up in
            // initialize.
            switch (this.id) {
                case 0:
                    return LauncherComponent.getActivityDetectionHolder(this.component);
                case 1:
                    return LauncherComponent.getFreeformController(this.component);
                case 2:
                    return LauncherComponent.getAppDataSource(this.component);
                case 3:
                    return LauncherComponent.getShortcutDispatcher(this.component);
                case 4:
                    return LauncherComponent.getFeatureManager(this.component);
                case 5:
                    return LauncherComponent.getOverlayManager(this.component);
                case 6:
                    return LauncherComponent.getDisplayRegistrar(this.component);
                case 7:
                    return LauncherComponent.getContactsListUpdater(this.component);
                case 8:
                    return LauncherComponent.getContactsRepository(this.component);
                case 9:
                    return LauncherComponent.getOverlaySettingsManager(this.component);
                case 10:
                    return LauncherComponent.getAudioRouteController(this.component);
                case 11:
                    return LauncherComponent.getSettingsManager(this.component);
                // Reached only if a provider is built with an id outside 0 to 11, which initialize
                // never does.
                default:
                    throw new AssertionError(this.id);
            }
        }
    }

    /**
     * One per retained-activity scope; it owns that scope's lifecycle object and passes itself to
     * every activity component built under it, so activities of the same scope share it.
     */
    private static final class ActivityRetainedComponentImpl extends LauncherActivityRetainedComponent {
        /**
         * Holds the DoubleCheck wrapper, so getActivityRetainedLifecycle returns the same
         * lifecycle for the life of this scope.
         */
        private Provider activityRetainedComponentProvider;
        private final LauncherComponent component;
        private final ActivityRetainedComponentImpl self;

        /**
         * Same id-switch scheme as the top-level provider, but only id 0, the retained lifecycle,
         * exists here.
         */
        private static final class RetainedSwitchingProvider implements Provider {
            private final int id;
            private final LauncherComponent component;
            private final ActivityRetainedComponentImpl self;

            RetainedSwitchingProvider(LauncherComponent component, ActivityRetainedComponentImpl self, int id) {
                this.component = component;
                this.self = self;
                this.id = id;
            }

            @Override
            public Object get() {
                // Any other id is a wiring slip and ends in an AssertionError, since only id 0 is
                // ever passed in.
                if (this.id == 0) {
                    return ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
                }
                throw new AssertionError(this.id);
            }
        }

        private ActivityRetainedComponentImpl(LauncherComponent component) {
            this.self = this;
            this.component = component;
            initialize();
        }

        private void initialize() {
            // DoubleCheck caches the first lifecycle built, so each retained scope creates at most
            // one.
            this.activityRetainedComponentProvider = DoubleCheck.provider(new RetainedSwitchingProvider(this.component, this, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // A fresh builder on each call; the activity must still be set on it before build.
            return new ActivityComponentBuilder(this.component, this);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // Safe to cast because RetainedSwitchingProvider id 0 only ever returns the lifecycle
            // built by the Hilt factory.
            return (ActivityRetainedLifecycle) this.activityRetainedComponentProvider.get();
        }
    }

    /**
     * Ties an activity to its retained scope; build fails unless activity was called first with a
     * non-null value.
     */
    private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        private Activity activity;
        private final LauncherComponent component;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private ActivityComponentBuilder(LauncherComponent component, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.component = component;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            this.activity = (Activity) Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponent build() {
            // Throws IllegalStateException if activity was never set.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityComponentImpl(this.component, this.activityRetainedComponentImpl, this.activity);
        }
    }

    /**
     * Made by the activity component each time the view-model factory is requested; build needs a
     * SavedStateHandle set first.
     */
    private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        private SavedStateHandle savedStateHandle;
        private final LauncherComponent component;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private ViewModelComponentBuilder(LauncherComponent component, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.component = component;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ViewModelComponent build() {
            // A view-model component can't be built without the SavedStateHandle; this throws
            // IllegalStateException when none was supplied.
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            return new ViewModelComponentImpl(this.component, this.activityRetainedComponentImpl, this.savedStateHandle);
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(savedStateHandle);
            return this;
        }
    }

    /**
     * Needs no inputs, so every build call creates a separate retained scope with its own
     * lifecycle.
     */
    private static final class RetainedComponentBuilder implements ActivityRetainedComponentBuilder {
        private final LauncherComponent component;

        private RetainedComponentBuilder(LauncherComponent component) {
            this.component = component;
        }

        @Override
        public ActivityRetainedComponent build() {
            return new ActivityRetainedComponentImpl(this.component);
        }
    }

    /**
     * Carries the owning activity component so the fragment scope can reuse its view-model
     * factory; a fragment must be set before build.
     */
    private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        private Fragment fragment;
        private final LauncherComponent component;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;

        private FragmentComponentBuilder(LauncherComponent component, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.component = component;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public FragmentComponent build() {
            // Throws IllegalStateException when fragment was never called.
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentComponentImpl(this.component, this.activityRetainedComponentImpl, this.activityComponentImpl, this.fragment);
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            this.fragment = (Fragment) Preconditions.checkNotNull(fragment);
            return this;
        }
    }

    /**
     * Needs the service set first; the resulting component reads all its values from the top-level
     * component.
     */
    private static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
        private Service service;
        private final LauncherComponent component;

        private ServiceComponentBuilder(LauncherComponent component) {
            this.component = component;
        }

        @Override
        public ServiceComponent build() {
            // Throws IllegalStateException when service was never called.
            Preconditions.checkBuilderRequirement(this.service, Service.class);
            return new ServiceComponentImpl(this.component, this.service);
        }

        @Override
        public ServiceComponentBuilder service(Service service) {
            this.service = (Service) Preconditions.checkNotNull(service);
            return this;
        }
    }

    /**
     * Fills the two service types this graph knows about; every value except ToolkitPreferences is
     * a top-level singleton.
     */
    private static final class ServiceComponentImpl extends LauncherServiceComponent {
        private final LauncherComponent component;
        private final ServiceComponentImpl self;

        private ServiceComponentImpl(LauncherComponent component, Service service) {
            this.self = this;
            this.component = component;
        }

        /**
         * Fetches six shared singletons and one new ToolkitPreferences; on a cold graph the
         * OverlaySettingsManager lookup also builds GameModeFeatures and a ToolkitPreferences of
         * its own.
         */
        private OverlayService injectOverlayService(OverlayService instance) {
            OverlayServiceInjector.setOverlaySettingsManager(instance, (OverlaySettingsManager) LauncherComponent.getOverlaySettingsManagerProvider(this.component).get());
            OverlayServiceInjector.setOverlayManager(instance, (OverlayManager) LauncherComponent.getOverlayManagerProvider(this.component).get());
            // Not cached, so this service's ToolkitPreferences is separate from those held by
            // OverlayManager and OverlaySettingsManager.
            OverlayServiceInjector.setPreferenceManager(instance, LauncherComponent.getToolkitPreferences(this.component));
            OverlayServiceInjector.setAppDataSource(instance, (AppDataSource) LauncherComponent.getAppDataSourceProvider(this.component).get());
            OverlayServiceInjector.setGameModeManager(instance, (GameModeFeatures) LauncherComponent.getFeatureManagerProvider(this.component).get());
            OverlayServiceInjector.setAudioRouteController(instance, (AudioRouteController) LauncherComponent.getAudioRouteControllerProvider(this.component).get());
            OverlayServiceInjector.setSettingsManager(instance, (SettingsManager) LauncherComponent.getSettingsManagerProvider(this.component).get());
            return instance;
        }

        /**
         * These are the same FreeformController and ActivityDetectionHolder instances that
         * getActivityDetectionHelper and DisplayRegistrar see. The holder's own FreeformController is
         * this same object too.
         */
        private MLLPersistentService injectPersistentService(MLLPersistentService instance) {
            ServiceWiring.setLauncherActivityDetectionManager(instance, (FreeformController) LauncherComponent.getFreeformControllerProvider(this.component).get());
            ServiceWiring.setActivityDetectionHelper(instance, (ActivityDetectionHolder) LauncherComponent.getActivityDetectionHolderProvider(this.component).get());
            return instance;
        }

        /**
         * Both inject overloads just forward to their helper and ignore its return value.
         */
        @Override
        public void inject(OverlayService overlayService) {
            injectOverlayService(overlayService);
        }

        @Override
        public void inject(MLLPersistentService mLLPersistentService) {
            injectPersistentService(mLLPersistentService);
        }
    }

    /**
     * Fills the activity types listed in its inject overloads; values come either from shared
     * providers or from create methods run once per injection.
     */
    private static final class ActivityComponentImpl extends LauncherActivityComponent {
        private final LauncherComponent component;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl self;

        private ActivityComponentImpl(LauncherComponent component, ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
            this.self = this;
            this.component = component;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Builds a new factory on each call, with the Application from the context module, an
            // empty key set and a new ViewModelComponentBuilder tied to this activity's retained
            // scope, so this graph registers no view-model classes in it.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(LauncherComponent.getContextModule(this.component)), Collections.emptySet(), new ViewModelComponentBuilder(this.component, this.activityRetainedComponentImpl));
        }

        /**
         * ToolkitPreferences and the mode manager are built fresh for each activity instance. The
         * other three values are shared singletons.
         */
        private DesktopModeLauncherActivity injectDesktopActivity(DesktopModeLauncherActivity instance) {
            DesktopModeLauncherActivityInjectors.injectPreferenceManager(instance, LauncherComponent.getToolkitPreferences(this.component));
            DesktopModeLauncherActivityInjectors.injectAppsListUpdater(instance, (AppDataSource) LauncherComponent.getAppDataSourceProvider(this.component).get());
            DesktopModeLauncherActivityInjectors.injectMllDisplayListener(instance, (DisplayRegistrar) LauncherComponent.getDisplayRegistrarProvider(this.component).get());
            DesktopModeLauncherActivityInjectors.injectContactsListUpdater(instance, (ContactsListUpdater) LauncherComponent.getContactsListUpdaterProvider(this.component).get());
            DesktopModeLauncherActivityInjectors.injectModeManager(instance, LauncherComponent.getModeManager(this.component));
            return instance;
        }

        /**
         * On a cold graph this get() builds AppDataSource along with the ToolkitPreferences it
         * holds.
         */
        private ManageAppActivity injectManageAppActivity(ManageAppActivity instance) {
            ManageAppFieldSetter.setAppsUpdater(instance, (AppDataSource) LauncherComponent.getAppDataSourceProvider(this.component).get());
            return instance;
        }

        /**
         * Both values are the same repository and updater instances that PickerDialogActivity and
         * ContactsFragment receive.
         */
        private ManageContactsActivity injectManageContactsActivity(ManageContactsActivity instance) {
            ManageContactsFieldSetter.setRepository(instance, (ContactsRepository) LauncherComponent.getContactsRepositoryProvider(this.component).get());
            ManageContactsFieldSetter.setListUpdater(instance, (ContactsListUpdater) LauncherComponent.getContactsListUpdaterProvider(this.component).get());
            return instance;
        }

        /**
         * Same two shared contacts singletons as ManageContactsActivity, so changes made in one
         * screen are seen through the same objects in the other.
         */
        private PickerDialogActivity injectPickerDialogActivity(PickerDialogActivity instance) {
            PickerDialogFieldSetter.setRepository(instance, (ContactsRepository) LauncherComponent.getContactsRepositoryProvider(this.component).get());
            PickerDialogFieldSetter.setListUpdater(instance, (ContactsListUpdater) LauncherComponent.getContactsListUpdaterProvider(this.component).get());
            return instance;
        }

        /**
         * AppDataSource is fetched before the preferences here, which is the reverse of the order
         * in injectDesktopActivity; neither order builds anything the other needs.
         */
        private FirstApplaunchActivity injectFirstLaunchActivity(FirstApplaunchActivity instance) {
            FirstApplaunchActivityInjectors.injectAppsListUpdater(instance, (AppDataSource) LauncherComponent.getAppDataSourceProvider(this.component).get());
            FirstApplaunchActivityInjectors.injectPreferenceManager(instance, LauncherComponent.getToolkitPreferences(this.component));
            return instance;
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Passes this activity component along, so fragments of the activity share its
            // view-model factory.
            return new FragmentComponentBuilder(this.component, this.activityRetainedComponentImpl, this);
        }

        @Override
        public void inject(DesktopModeLauncherActivity desktopModeLauncherActivity) {
            injectDesktopActivity(desktopModeLauncherActivity);
        }

        /**
         * HelpActivity receives no fields from this graph.
         */
        @Override
        public void inject(HelpActivity helpActivity) {
        }

        @Override
        public void inject(PickerDialogActivity pickerDialogActivity) {
            injectPickerDialogActivity(pickerDialogActivity);
        }

        @Override
        public void inject(ManageAppActivity manageAppActivity) {
            injectManageAppActivity(manageAppActivity);
        }

        @Override
        public void inject(ManageContactsActivity manageContactsActivity) {
            injectManageContactsActivity(manageContactsActivity);
        }

        @Override
        public void inject(FirstApplaunchActivity firstApplaunchActivity) {
            injectFirstLaunchActivity(firstApplaunchActivity);
        }

        /**
         * SettingsActivity receives no fields from this graph.
         */
        @Override
        public void inject(SettingsActivity settingsActivity) {
        }
    }

    /**
     * Fills the fragment types listed in its inject overloads, with the same mix of shared
     * singletons and fresh ToolkitPreferences as the activity scope.
     */
    private static final class FragmentComponentImpl extends LauncherFragmentComponent {
        private final LauncherComponent component;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityComponentImpl activityComponentImpl;
        private final FragmentComponentImpl self;

        private FragmentComponentImpl(LauncherComponent component, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, Fragment fragment) {
            this.self = this;
            this.component = component;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the owning activity component, so a fragment gets the same kind of
            // factory its activity would build.
            return this.activityComponentImpl.getHiltInternalFactoryFactory();
        }

        /**
         * Each SettingsFragment instance gets its own ToolkitPreferences.
         */
        private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
            SettingsFragmentInjectors.injectPreferenceManager(instance, LauncherComponent.getToolkitPreferences(this.component));
            return instance;
        }

        /**
         * Named with the full package here, unlike the other fragment types, which are imported.
         */
        private com.motorola.leanbacklauncher.ui.DesktopModeAppsFragment injectDesktopModeAppsFragment(com.motorola.leanbacklauncher.ui.DesktopModeAppsFragment instance) {
            AppFragmentInjectors.injectPreferenceManager(instance, LauncherComponent.getToolkitPreferences(this.component));
            AppFragmentInjectors.injectAppsListUpdater(instance, (AppDataSource) LauncherComponent.getAppDataSourceProvider(this.component).get());
            return instance;
        }

        /**
         * Only preferences are needed; no shared singleton is touched, so this injection never
         * triggers building any of them.
         */
        private TriggerSidebarOptionsFragment injectTriggerSidebarOptionsFragment(TriggerSidebarOptionsFragment instance) {
            TriggerSidebarOptionsFragmentInjectors.injectPreferenceManager(instance, LauncherComponent.getToolkitPreferences(this.component));
            return instance;
        }

        /**
         * Gets one new ToolkitPreferences and three shared singletons; the AppDataSource is handed
         * to the setter for the delegate field.
         */
        private ContactsFragment injectContactsFragment(ContactsFragment instance) {
            ContactsFragmentInjectors.injectPreferenceManager(instance, LauncherComponent.getToolkitPreferences(this.component));
            ContactsFragmentInjectors.injectDesktopDelegate(instance, (AppDataSource) LauncherComponent.getAppDataSourceProvider(this.component).get());
            ContactsFragmentInjectors.injectContactsListUpdater(instance, (ContactsListUpdater) LauncherComponent.getContactsListUpdaterProvider(this.component).get());
            ContactsFragmentInjectors.injectContactsRepository(instance, (ContactsRepository) LauncherComponent.getContactsRepositoryProvider(this.component).get());
            return instance;
        }

        /**
         * Receives the same AppDataSource that ManageAppActivity and DesktopModeAppsFragment get.
         */
        private ManageAppsFragment injectManageAppsFragment(ManageAppsFragment instance) {
            ManageAppsFragmentInjectors.injectAppsListManager(instance, (AppDataSource) LauncherComponent.getAppDataSourceProvider(this.component).get());
            return instance;
        }

        /**
         * Like SettingsFragment, only a fresh ToolkitPreferences is injected.
         */
        private ValuePropSecondFragment injectValuePropSecondFragment(ValuePropSecondFragment instance) {
            ValuePropSecondFragmentInjectors.injectPreferenceManager(instance, LauncherComponent.getToolkitPreferences(this.component));
            return instance;
        }

        @Override
        public void inject(SettingsFragment settingsFragment) {
            injectSettingsFragment(settingsFragment);
        }

        @Override
        public void inject(ContactsFragment contactsFragment) {
            injectContactsFragment(contactsFragment);
        }

        @Override
        public void inject(com.motorola.leanbacklauncher.ui.DesktopModeAppsFragment desktopModeAppsFragment) {
            injectDesktopModeAppsFragment(desktopModeAppsFragment);
        }

        @Override
        public void inject(TriggerSidebarOptionsFragment triggerSidebarOptionsFragment) {
            injectTriggerSidebarOptionsFragment(triggerSidebarOptionsFragment);
        }

        /**
         * ValuePropFirstFragment receives no fields from this graph.
         */
        @Override
        public void inject(ValuePropFirstFragment valuePropFirstFragment) {
        }

        @Override
        public void inject(ValuePropSecondFragment valuePropSecondFragment) {
            injectValuePropSecondFragment(valuePropSecondFragment);
        }

        @Override
        public void inject(ManageAppsFragment manageAppsFragment) {
            injectManageAppsFragment(manageAppsFragment);
        }
    }

    /**
     * Holds only references to its parents; it contributes no view models.
     */
    private static final class ViewModelComponentImpl extends LauncherViewModelComponent {
        private final LauncherComponent component;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ViewModelComponentImpl self;

        private ViewModelComponentImpl(LauncherComponent component, ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandle) {
            this.self = this;
            this.component = component;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public Map getHiltViewModelMap() {
            // Empty, which matches the empty key set passed to the factory in
            // ActivityComponentImpl.
            return Collections.emptyMap();
        }
    }

    /**
     * Calling freeformControllerProvider.get inside injectActivityDetectionHolder means the first
     * request for the holder also builds the whole FreeformController chain.
     */
    private ActivityDetectionHolder createActivityDetectionHolder() {
        return injectActivityDetectionHolder(ActivityDetectionFactory.createActivityDetectionHolder());
    }

    /**
     * The first build creates one FreeformController, AppDataSource, ShortcutDispatcher,
     * GameModeFeatures and OverlayManager, plus one mode manager. It also creates four separate
     * ToolkitPreferences: one each for AppDataSource, FreeformController, the mode manager and
     * OverlayManager.
     */
    private FreeformController createFreeformController() {
        return injectFreeformController(FreeformControllerFactory.createFreeformController(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule)));
    }

    /**
     * AppDataSource is built from the context and then given its own new ToolkitPreferences.
     */
    private AppDataSource createAppDataSource() {
        return injectAppDataSource(AppDataSourceFactory.createAppDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule)));
    }

    /**
     * Only takes the context; no other binding is pulled in, so building it never starts another
     * provider.
     */
    private AudioRouteController createAudioRouteController() {
        return new AudioRouteController(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule));
    }

    /**
     * Built straight from the context with no further injection.
     */
    private SettingsManager createSettingsManager() {
        return new SettingsManager(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule));
    }

    /**
     * Built straight from the context; its caching comes only from contactsListUpdaterProvider.
     */
    private ContactsListUpdater createContactsListUpdater() {
        return new ContactsListUpdater(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule));
    }

    /**
     * Built straight from the context; its caching comes only from contactsRepositoryProvider.
     */
    private ContactsRepository createContactsRepository() {
        return new ContactsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule));
    }

    /**
     * Depends only on the context, so it is the one binding that FreeformController, mode managers
     * and OverlaySettingsManager can all share without risk of a loop.
     */
    private GameModeFeatures createFeatureManager() {
        return new GameModeFeatures(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule));
    }

    /**
     * Only wraps providers; nothing is built here. The order of assignment doesn't matter, because
     * a SwitchingProvider reads the other fields only when get() runs, and by then all twelve are
     * set.
     */
    private void initialize(AppModule appModule, ApplicationContextModule contextModule) {
        // DoubleCheck returns the first built value from then on, so each create method behind
        // these providers runs at most once per component.
        this.appDataSourceProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 2));
        this.shortcutDispatcherProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 3));
        this.featureManagerProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 4));
        this.overlayManagerProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 5));
        this.freeformControllerProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 1));
        this.activityDetectionHolderProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 0));
        this.displayRegistrarProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 6));
        this.contactsListUpdaterProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 7));
        this.contactsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 8));
        this.overlaySettingsManagerProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 9));
        this.audioRouteControllerProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 10));
        this.settingsManagerProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 11));
    }

    /**
     * The holder is built by its factory and only then given the shared FreeformController.
     */
    private ActivityDetectionHolder injectActivityDetectionHolder(ActivityDetectionHolder instance) {
        ActivityDetectionSetters.setDetectionManager(instance, (FreeformController) this.freeformControllerProvider.get());
        return instance;
    }

    /**
     * On a cold graph this pulls AppDataSource, ShortcutDispatcher and GameModeFeatures from their
     * providers, and the mode manager built below also pulls OverlayManager. These dependencies
     * never lead back to FreeformController, so no provider is asked for itself while it is
     * building.
     */
    private FreeformController injectFreeformController(FreeformController instance) {
        // Goes through the provider, so this is the same AppDataSource all screens and
        // OverlayService receive.
        FreeformControllerSetters.setAppDataSource(instance, (AppDataSource) this.appDataSourceProvider.get());
        // Unscoped, so this controller's ToolkitPreferences is not the one given to AppDataSource,
        // the mode manager or any screen.
        FreeformControllerSetters.setPreferenceManager(instance, createToolkitPreferences());
        FreeformControllerSetters.setShortcutDispatcher(instance, (ShortcutDispatcher) this.shortcutDispatcherProvider.get());
        FreeformControllerSetters.setFeatureManager(instance, (GameModeFeatures) this.featureManagerProvider.get());
        // A new mode manager just for this controller. DisplayRegistrar and each injected
        // activity get their own.
        FreeformControllerSetters.setModeManager(instance, createModeManager());
        return instance;
    }

    /**
     * A new ToolkitPreferences is made here, not shared with any screen.
     */
    private AppDataSource injectAppDataSource(AppDataSource instance) {
        AppDataSourceSetters.setPreferenceManager(instance, createToolkitPreferences());
        return instance;
    }

    /**
     * Each ToolkitPreferences gets SharedPreferences obtained by its own call to the module.
     */
    private ToolkitPreferences injectToolkitPreferences(ToolkitPreferences instance) {
        ToolkitPreferencesInjector.setSharedPreferences(instance, createSharedPreferences());
        return instance;
    }

    /**
     * The holder lookup builds the whole FreeformController chain on a cold graph; OverlayManager
     * is then already cached by that chain, so the next line only reads it.
     */
    private DisplayRegistrar injectDisplayRegistrar(DisplayRegistrar instance) {
        DisplayRegistrarSetters.setActivityDetectionHolder(instance, (ActivityDetectionHolder) this.activityDetectionHolderProvider.get());
        DisplayRegistrarSetters.setOverlayManager(instance, (OverlayManager) this.overlayManagerProvider.get());
        // A third path to a mode manager, beside FreeformController and injected activities; each
        // call builds a separate one.
        DisplayRegistrarSetters.setModeManager(instance, createModeManager());
        return instance;
    }

    /**
     * Every mode manager gets a new ToolkitPreferences, but the GameModeFeatures and
     * OverlayManager it is given are the shared ones.
     */
    private app.freeform.GameModeManager injectModeManager(app.freeform.GameModeManager instance) {
        GameModeManagerSetters.setPreferenceManager(instance, createToolkitPreferences());
        GameModeManagerSetters.setFeatureManager(instance, (GameModeFeatures) this.featureManagerProvider.get());
        GameModeManagerSetters.setOverlayManager(instance, (OverlayManager) this.overlayManagerProvider.get());
        return instance;
    }

    /**
     * Runs once, through overlayManagerProvider, so exactly one ToolkitPreferences is created for
     * OverlayManager.
     */
    private OverlayManager injectOverlayManager(OverlayManager instance) {
        OverlayManagerInjector.setPreferenceManager(instance, createToolkitPreferences());
        return instance;
    }

    /**
     * Gets its own new ToolkitPreferences and the shared GameModeFeatures; nothing else in the
     * graph depends on this manager except OverlayService.
     */
    private OverlaySettingsManager injectOverlaySettingsManager(OverlaySettingsManager instance) {
        OverlaySettingsManagerInjector.setPreferenceManager(instance, createToolkitPreferences());
        OverlaySettingsManagerInjector.setGameModeManager(instance, (GameModeFeatures) this.featureManagerProvider.get());
        return instance;
    }

    /**
     * Makes a new ToolkitPreferences every time. For example, injecting
     * DesktopModeLauncherActivity into a cold graph runs this seven times: for the activity,
     * AppDataSource, FreeformController, its mode manager, OverlayManager, DisplayRegistrar's mode
     * manager and the activity's mode manager.
     */
    private ToolkitPreferences createToolkitPreferences() {
        return injectToolkitPreferences(ToolkitPreferencesFactory.create(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule)));
    }

    /**
     * Backs the displayRegistrarProvider singleton (id 6). Call it only through that provider, or a
     * second DisplayRegistrar results.
     */
    private DisplayRegistrar createDisplayRegistrar() {
        return injectDisplayRegistrar(DisplayRegistrarFactory.create());
    }

    /**
     * Unscoped and new on every call. Its GameModeFeatures and OverlayManager are still the shared
     * singletons.
     */
    private app.freeform.GameModeManager createModeManager() {
        return injectModeManager(GameModeManagerFactory.createGameModeManager(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule)));
    }

    /**
     * Backs the overlayManagerProvider singleton (id 5); calling it directly would give a second
     * OverlayManager with its own preferences.
     */
    private OverlayManager createOverlayManager() {
        return injectOverlayManager(OverlayManagerFactory.create(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule)));
    }

    /**
     * Backs overlaySettingsManagerProvider (id 9) and is reached on a cold graph only when
     * OverlayService is injected.
     */
    private OverlaySettingsManager createOverlaySettingsManager() {
        return injectOverlaySettingsManager(OverlaySettingsManagerFactory.create(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule)));
    }

    /**
     * Not cached here; every ToolkitPreferences built triggers one call.
     */
    private SharedPreferences createSharedPreferences() {
        return SharedPreferencesModule.provideSharedPreferences(this.appModule, ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule));
    }

    /**
     * Depends only on the context; FreeformController is its one consumer in this class.
     */
    private ShortcutDispatcher createShortcutDispatcher() {
        return new ShortcutDispatcher(ApplicationContextModule_ProvideContextFactory.provideContext(this.contextModule));
    }

    /**
     * These static accessors let the nested scope classes and SwitchingProvider read private
     * state; each returns the field itself, so callers share its cached value.
     */
    static Provider getActivityDetectionHolderProvider(LauncherComponent component) {
        return component.activityDetectionHolderProvider;
    }

    static Provider getFreeformControllerProvider(LauncherComponent component) {
        return component.freeformControllerProvider;
    }

    static ApplicationContextModule getContextModule(LauncherComponent component) {
        return component.contextModule;
    }

    static Provider getAppDataSourceProvider(LauncherComponent component) {
        return component.appDataSourceProvider;
    }

    static Provider getAudioRouteControllerProvider(LauncherComponent component) {
        return component.audioRouteControllerProvider;
    }

    static Provider getSettingsManagerProvider(LauncherComponent component) {
        return component.settingsManagerProvider;
    }

    static Provider getContactsListUpdaterProvider(LauncherComponent component) {
        return component.contactsListUpdaterProvider;
    }

    static Provider getContactsRepositoryProvider(LauncherComponent component) {
        return component.contactsRepositoryProvider;
    }

    static Provider getFeatureManagerProvider(LauncherComponent component) {
        return component.featureManagerProvider;
    }

    static Provider getDisplayRegistrarProvider(LauncherComponent component) {
        return component.displayRegistrarProvider;
    }

    static Provider getOverlayManagerProvider(LauncherComponent component) {
        return component.overlayManagerProvider;
    }

    static Provider getOverlaySettingsManagerProvider(LauncherComponent component) {
        return component.overlaySettingsManagerProvider;
    }

    /**
     * The static get methods from here down call the create methods directly and don't cache; the
     * shared ones should be reached only through SwitchingProvider.
     */
    static ActivityDetectionHolder getActivityDetectionHolder(LauncherComponent component) {
        return component.createActivityDetectionHolder();
    }

    static FreeformController getFreeformController(LauncherComponent component) {
        return component.createFreeformController();
    }

    static AppDataSource getAppDataSource(LauncherComponent component) {
        return component.createAppDataSource();
    }

    static AudioRouteController getAudioRouteController(LauncherComponent component) {
        return component.createAudioRouteController();
    }

    static SettingsManager getSettingsManager(LauncherComponent component) {
        return component.createSettingsManager();
    }

    static ContactsListUpdater getContactsListUpdater(LauncherComponent component) {
        return component.createContactsListUpdater();
    }

    static ContactsRepository getContactsRepository(LauncherComponent component) {
        return component.createContactsRepository();
    }

    static GameModeFeatures getFeatureManager(LauncherComponent component) {
        return component.createFeatureManager();
    }

    /**
     * Used by the scopes for ToolkitPreferences, so each injected screen or service gets a new
     * one.
     */
    static ToolkitPreferences getToolkitPreferences(LauncherComponent component) {
        return component.createToolkitPreferences();
    }

    static DisplayRegistrar getDisplayRegistrar(LauncherComponent component) {
        return component.createDisplayRegistrar();
    }

    static OverlayManager getOverlayManager(LauncherComponent component) {
        return component.createOverlayManager();
    }

    static OverlaySettingsManager getOverlaySettingsManager(LauncherComponent component) {
        return component.createOverlaySettingsManager();
    }

    static ShortcutDispatcher getShortcutDispatcher(LauncherComponent component) {
        return component.createShortcutDispatcher();
    }

    /**
     * Unscoped, so each caller receives its own mode manager.
     */
    static app.freeform.GameModeManager getModeManager(LauncherComponent component) {
        return component.createModeManager();
    }

    /**
     * Each call yields a new builder, and each build from it a new retained scope.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new RetainedComponentBuilder(this.self);
    }

    /**
     * The service component built from this builder reads all its singletons from this instance.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new ServiceComponentBuilder(this.self);
    }

    /**
     * The first call builds the holder, its FreeformController and that controller's dependencies,
     * as traced above; later calls return the same holder.
     */
    @Override
    public ActivityDetectionHolder getActivityDetectionHelper() {
        return (ActivityDetectionHolder) this.activityDetectionHolderProvider.get();
    }

    @Override
    public void inject(LeanbackLauncherApplication app) {
    }
}
