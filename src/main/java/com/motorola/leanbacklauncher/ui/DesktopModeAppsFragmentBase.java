/*
 * Injects a DesktopModeAppsFragment once per instance when it attaches, and hands its views and
 * callers a context wrapped with this fragment. On attach the base Fragment runs first. Then the
 * wrapper is built from the host context, and generatedComponent builds the component manager on
 * first use and injects through AppFragmentInjector. The wrapper, the manager and the injected
 * flag are shared by these methods, and only the manager is guarded against concurrent access.
 */
package com.motorola.leanbacklauncher.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base that injects DesktopModeAppsFragment fields on attach and hands out a context wrapped with
 * this fragment.
 */
public abstract class DesktopModeAppsFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Null until the first attach. After that it is never replaced, so it keeps pointing at the
     * first host.
     */
    private ContextWrapper contextWrapper;

    private volatile FragmentComponentManager componentManager;
    /**
     * Taken only while the manager is first built. Later reads go through the volatile field.
     */
    private final Object componentLock = new Object();
    /**
     * Read and set only in injectFragment.
     */
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can call it.
     */
    DesktopModeAppsFragmentBase() {}

    /**
     * Built once from the host context. It must run after super.onAttach so that
     * super.getContext() is set.
     */
    private void injectContextIfNeeded() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Inflated views get a context wrapped with this fragment, so they can reach its
        // component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the single manager from getComponentManager, which is built on first use.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models with injected constructors can be created here.
        // Other view models use the default.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking: the volatile field and the lock give one manager per fragment across
     * threads.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Hook that getComponentManager calls at most once per instance. A subclass may supply its own
     * manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A kept wrapper still points at the first activity, so re-attaching to a different one
        // fails this check.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectContextIfNeeded();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Same steps as the Activity overload without the host check. The null check and the
        // injected flag keep a second run from rebuilding the wrapper or injecting again.
        super.onAttach(context);
        injectContextIfNeeded();
        injectFragment();
    }

    @Override
    public Context getContext() {
        // Returns null only before any attach. Once built, the wrapper is returned even if the
        // host context is gone.
        if (super.getContext() == null) {
            if (this.contextWrapper == null) {
                return null;
            }
        }
        injectContextIfNeeded();
        return this.contextWrapper;
    }

    /**
     * The component must implement AppFragmentInjector and this instance must be a
     * DesktopModeAppsFragment, or the casts throw ClassCastException.
     */
    protected void injectFragment() {
        if (!injected) {
            // Set before injecting, so injection happens at most once per instance.
            injected = true;
            ((AppFragmentInjector) generatedComponent()).inject((DesktopModeAppsFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
