/*
 * Connects an activity to Hilt: it builds the activity component on first use and injects the
 * DesktopModeLauncherActivity subclass once the activity has a context. inject casts the component
 * to DesktopModeLauncherActivityInjector. getDefaultViewModelProviderFactory routes ViewModel
 * creation through Hilt's activity factory.
 */
package com.motorola.leanbacklauncher.ui;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class DesktopModeLauncherActivityBase extends AppCompatActivity implements GeneratedComponentManager<Object> {
    private final Object componentLock = new Object();
    private volatile ActivityComponentManager componentManager;
    private boolean injected = false;

    DesktopModeLauncherActivityBase() {
        // Registering in the constructor makes the listener exist before onCreate, which is when
        // the activity reports its context as available.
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
        // The inherited factory is passed as the fallback for ViewModels that Hilt does not
        // provide.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }


    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        // The flag makes a repeated context-available callback a no-op, so injection happens at
        // most once.
        if (!injected) {
            injected = true;
            ((DesktopModeLauncherActivityInjector) generatedComponent()).inject((DesktopModeLauncherActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking on the volatile field: readers skip the lock once it is set, and
        // the recheck inside the lock stops a race from building a second manager.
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
