/*
 * Gives a service a Hilt component built on first use and injects the OverlayService subclass's
 * fields once, from onCreate. getComponentManager makes the ServiceComponentManager,
 * generatedComponent asks it for the component, and injectIfNeeded casts that component to
 * ToolServiceInjector to inject this instance.
 */
package com.motorola.leanbacklauncher.overlay;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import services.ToolServiceInjector;

public abstract class OverlayServiceBase extends Service implements GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    OverlayServiceBase() {}

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ServiceComponentManager getComponentManager() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check under componentLock stops two racing threads from each building a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void injectIfNeeded() {
        // The flag turns any second call into a no-op.
        if (!injected) {
            injected = true;
            ((ToolServiceInjector) generatedComponent()).inject((OverlayService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so the fields are set by the time later onCreate
        // code reads them.
        injectIfNeeded();
        super.onCreate();
    }
}
