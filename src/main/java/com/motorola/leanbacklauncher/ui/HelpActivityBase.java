/*
 * Connects an activity to Hilt: it creates the activity component on demand and injects the
 * HelpActivity subclass once the activity's context is available. inject casts the component to
 * HelpActivityInjector. getDefaultViewModelProviderFactory hands ViewModel creation to Hilt's
 * activity factory.
 */
package com.motorola.leanbacklauncher.ui;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HelpActivityBase extends AppCompatActivity implements GeneratedComponentManager<Object> {
    private final Object componentLock = new Object();
    private volatile ActivityComponentManager componentManager;
    private boolean injected = false;

    HelpActivityBase() {
        // Adding the listener in the constructor means it already exists when the context becomes
        // available during onCreate.
        registerOnCreateCallback();
    }

    private void registerOnCreateCallback() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The inherited factory covers any ViewModel Hilt does not provide.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        // The flag guards against a second callback, so injection happens at most once.
        if (!injected) {
            injected = true;
            ((HelpActivityInjector) generatedComponent()).inject((HelpActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the volatile field skips the lock after the first build, and the
        // recheck inside prevents a racing thread from building a second manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
}
