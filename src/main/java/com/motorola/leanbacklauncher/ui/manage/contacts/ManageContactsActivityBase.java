/*
 * Wires ManageContactsActivity into Hilt dependency injection. The constructor registers a
 * context-available listener, so injection runs before onCreate, through the component held by a
 * lazily created ActivityComponentManager. It also supplies Hilt's view-model factory as the
 * activity's default.
 */
package com.motorola.leanbacklauncher.ui.manage.contacts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.contacts.ManageContactsInjection;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ManageContactsActivityBase
        extends AppCompatActivity
        implements GeneratedComponentManager<Object> {
    private final Object componentLock = new Object();

    /**
     * Volatile, so the double-checked read in getComponentManager sees a fully built manager from
     * any thread.
     */
    private volatile ActivityComponentManager componentManager;

    /**
     * Stops a repeated context-available callback from injecting a second time.
     */
    private boolean injected = false;

    ManageContactsActivityBase() { super();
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
        // Wraps the framework's default factory in Hilt's, so view models with injected
        // constructors can be obtained from this activity.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        ActivityComponentManager manager = componentManager;
        // The first unlocked check skips the lock once the manager exists; the second, under
        // componentLock, stops two threads from each creating one.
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
     * The unchecked cast requires this instance to be a ManageContactsActivity. The flag is set
     * before injecting, so a failure during injection is not retried.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ManageContactsInjection) generatedComponent()).inject((ManageContactsActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
