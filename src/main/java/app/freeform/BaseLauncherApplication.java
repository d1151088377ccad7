package app.freeform;

import android.app.Application;

import com.motorola.leanbacklauncher.LeanbackLauncherApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import injection.Casts;
import injection.ComponentManager;

import modules.ContextModule;

public abstract class BaseLauncherApplication extends Application implements ComponentManager {

    /**
     * The supplier builds the application component from this instance; the manager calls it when
     * generatedComponent() is first needed.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerLauncherComponent.builder().applicationContextModule(new ContextModule(BaseLauncherApplication.this)).build();
        }
    });

    public final ApplicationComponentManager getComponentManager() {
        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Fields are injected before super.onCreate(), so they are set before anything onCreate
     * starts. This instance is passed on as a LeanbackLauncherApplication.
     */
    @Override
    public void onCreate() {
        ((ApplicationInjector) generatedComponent()).inject((LeanbackLauncherApplication) Casts.unsafeCast(this));
        super.onCreate();
    }
}
