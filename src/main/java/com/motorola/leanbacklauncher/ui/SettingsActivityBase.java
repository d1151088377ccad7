package com.motorola.leanbacklauncher.ui;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import contextaware.ContextAvailableListener;

import core.BaseActivity;
import app.binding2.SettingsActivityInjector;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import hilt.Casts;
import hilt.ComponentHolder;

import viewmodel.ViewModelFactories;

/**
 * Base that injects SettingsActivity fields once its context is available, using a lazily built
 * component manager.
 */
public abstract class SettingsActivityBase extends BaseActivity implements ComponentHolder {
    private final Object componentLock = new Object();
    private volatile ActivityComponentManager componentManager;
    private boolean injected = false;

    SettingsActivityBase() {
        // Registering in the constructor makes injection run as soon as the context is available,
        // before injected fields are used.
        registerOnCreateCallback();
    }

    private void registerOnCreateCallback() {
        addOnContextAvailableListener(new ContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object component() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory, which remains the fallback for view models the wrapper does
        // not handle.
        return ViewModelFactories.forActivity(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking: the volatile field and the lock give all threads the same manager.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so injection runs once.
            injected = true;
            ((SettingsActivityInjector) component()).injectSettingsActivity((SettingsActivity) Casts.unsafeCast(this));
        }
    }
}
