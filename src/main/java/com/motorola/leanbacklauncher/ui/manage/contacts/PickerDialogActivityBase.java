/*
 * Wires PickerDialogActivity into Hilt dependency injection. A context-available listener added in
 * the constructor triggers a single injection before onCreate, using the component of an
 * ActivityComponentManager that is built on first use. Hilt's view-model factory also becomes the
 * activity's default.
 */
package com.motorola.leanbacklauncher.ui.manage.contacts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.contacts.PickerDialogInjection;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import androidx.appcompat.app.AppCompatActivity;

public abstract class PickerDialogActivityBase
        extends AppCompatActivity
        implements GeneratedComponentManager<Object> {
    private final Object componentLock = new Object();

    /**
     * Volatile, so a thread reading it without the lock never sees a half-built manager.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Set on the first injection so any later context-available callback does nothing.
     */
    private boolean injected = false;

    PickerDialogActivityBase() { super();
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
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the framework default, which lets this activity obtain view models
        // with injected constructors.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        ActivityComponentManager manager = componentManager;
        // Double-checked locking: the outer check avoids locking once the manager exists, and the
        // inner one, under componentLock, keeps creation to a single instance.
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

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The cast only works when this object really is a PickerDialogActivity. Because the flag
     * flips before injection, an exception thrown while injecting is not retried.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((PickerDialogInjection) generatedComponent()).inject((PickerDialogActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
