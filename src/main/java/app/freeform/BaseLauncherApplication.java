/*
 * Lets an Android Application own a dependency component. The component manager builds
 * LauncherComponent, with an ApplicationContextModule wrapping this application, on the first
 * request and returns that same instance afterwards. onCreate casts the component to
 * ApplicationInjector and injects this object, typed as LeanbackLauncherApplication, before
 * calling super.onCreate.
 */
package app.freeform;

import android.app.Application;

import com.motorola.leanbacklauncher.LeanbackLauncherApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

public abstract class BaseLauncherApplication extends Application implements GeneratedComponentManager<Object> {

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return LauncherComponent.builder().moduleHelper(new ApplicationContextModule(BaseLauncherApplication.this)).build();
        }
    });

    public final ApplicationComponentManager getComponentManager() {
        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        ((ApplicationInjector) generatedComponent()).inject((LeanbackLauncherApplication) UnsafeCasts.unsafeCast(this));
        super.onCreate();
    }
}
