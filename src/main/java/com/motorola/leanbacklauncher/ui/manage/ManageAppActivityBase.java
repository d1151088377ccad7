/*
 * Injects a ManageAppActivity through ManageAppInjection as soon as the activity's context becomes
 * available, before later lifecycle code uses the injected fields. The constructor registers the
 * context listener, the listener calls inject, and inject takes the component from the lazily
 * built ActivityComponentManager. That manager and the injected flag are the per-instance state
 * these steps share.
 */
package com.motorola.leanbacklauncher.ui.manage;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import androidx.appcompat.app.AppCompatActivity;

import manageapps.ManageAppInjection;

/**
 * Base activity that injects the manage-apps screen through Hilt, once, when its context first
 * becomes available.
 */
public abstract class ManageAppActivityBase
        extends AppCompatActivity
        implements GeneratedComponentManager<Object> {
    /**
     * Taken only around the first build of componentManager.
     */
    private final Object componentLock = new Object();

    /**
     * Volatile, with the check repeated under componentLock, so concurrent callers always share
     * one manager.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Stops a repeated context callback from injecting a second time.
     */
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can call it.
     */
    ManageAppActivityBase() { super();
        // Registered in the constructor so the listener is in place before the activity receives
        // its context.
        setupActivityCallback();
    }

    private void setupActivityCallback() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    @Override
    public final Object generatedComponent() {
        // The first call builds the manager through getComponentManager.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Lets Hilt-built ViewModels be created, and falls back to the default factory for the
        // others.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        // Costs one volatile read on the fast path. The repeated read under the lock stops two
        // threads from each building a manager.
        ActivityComponentManager manager = componentManager;
        if (manager == null) {
            synchronized (componentLock) {
                manager = componentManager;
                if (manager == null) {
                    manager = createComponentManager();
                    componentManager = manager;
                }
            }
        }
        return manager;
    }

    /**
     * Called at most once per instance, from getComponentManager. A subclass may supply its own
     * manager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The component must implement ManageAppInjection and this instance must be a
     * ManageAppActivity, or the casts throw ClassCastException.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ManageAppInjection) generatedComponent()).inject((ManageAppActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
