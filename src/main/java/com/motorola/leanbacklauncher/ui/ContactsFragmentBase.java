/*
 * Gives ContactsFragment its dependencies the first time it attaches and makes the contexts it
 * hands out carry this fragment. Attach runs in a fixed order. The base Fragment attaches first,
 * then the wrapper is built from the now-set host context, then the component comes from the
 * lazily built manager and injects the fragment. The wrapper, the manager and the injected flag
 * are per-instance state shared by these steps. Only the manager is guarded for threads. A kept
 * instance that reattaches to another activity is stopped by the state check in
 * onAttach(Activity).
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
 * Base that injects ContactsFragment fields on attach and hands out a context wrapped with this
 * fragment.
 */
public abstract class ContactsFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Once built it is kept for the fragment's lifetime. getContext returns it, and
     * onAttach(Activity) compares its activity with a new one.
     */
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Read and set only in injectFragment, so the fields are filled at most once per instance.
     */
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can call it.
     */
    ContactsFragmentBase() {}

    /**
     * Built once from the host context. It runs after super.onAttach, so super.getContext() is
     * already set.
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
        // Goes through getComponentManager, so the first call also builds the manager.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models with injected constructors can be created for
        // this fragment. Other view models fall through to the default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Hook that getComponentManager calls at most once per instance. A subclass may return its own
     * manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        boolean sameActivity = false;
        // The check passes when no wrapper exists yet or the kept one belongs to this same
        // activity. Re-attaching elsewhere fails.
        if (contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity) {
            sameActivity = true;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectContextIfNeeded();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Ends in the same two steps as the Activity overload but skips the host check. When both
        // overloads run for one attach, the null check and the injected flag make the second run
        // do nothing.
        super.onAttach(context);
        injectContextIfNeeded();
        injectFragment();
    }

    @Override
    public Context getContext() {
        // Null only before any attach. After that the kept wrapper is returned, even once the host
        // context is gone.
        if (super.getContext() == null && this.contextWrapper == null) {
            return null;
        }
        injectContextIfNeeded();
        return this.contextWrapper;
    }

    /**
     * Double-checked locking: the volatile field and the lock give a single manager across
     * threads.
     */
    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * This instance must be a ContactsFragment and the component must implement
     * ContactsFragmentInjector, or the casts throw ClassCastException.
     */
    protected void injectFragment() {
        if (!this.injected) {
            // Set before injecting, so a repeat call does nothing.
            this.injected = true;
            ((ContactsFragmentInjector) generatedComponent()).inject((ContactsFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
