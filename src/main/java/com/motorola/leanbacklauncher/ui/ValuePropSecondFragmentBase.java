/*
 * Injects a ValuePropSecondFragment on attach and wraps its context and inflater with this
 * fragment. onAttach lets the base Fragment attach and checks that any kept wrapper belongs to the
 * same activity. It then builds the wrapper and asks generatedComponent for the component, which
 * creates the manager through getComponentManager on first use. The wrapper, the manager and the
 * injected flag live per instance and are shared by these calls. getContext builds the wrapper
 * lazily if attach has not done so yet.
 */
package com.motorola.leanbacklauncher.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for a fragment that gets its fields from Hilt. Injection runs once, on the first onAttach,
 * and the fragment's context is wrapped so lookups go through this fragment's component.
 */
public abstract class ValuePropSecondFragmentBase
        extends Fragment
        implements GeneratedComponentManager<Object> {
    /**
     * Null until initComponentContext first builds it. It is never reset, so it outlives a detach.
     */
    private ContextWrapper componentContext;

    /**
     * Taken only around the first build of componentManager.
     */
    private final Object componentLock = new Object();

    /**
     * Volatile, with the check repeated under componentLock in getComponentManager, so only one
     * manager is ever built even if threads race.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Keeps a second onAttach call from injecting again.
     */
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can call it.
     */
    ValuePropSecondFragmentBase() { }

    private void initComponentContext() {
        if (componentContext == null) {
            // Built once from the host context and reused afterwards. It stays tied to the first
            // activity.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Reads the volatile field once into a local, so the usual already-built path costs one
        // volatile read. The second read under the lock catches a manager that another thread
        // built in the meantime.
        FragmentComponentManager manager = componentManager;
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
     * Hook called at most once per instance from getComponentManager. A subclass may return its
     * own manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The component must implement ValuePropSecondFragmentInjector and this instance must be a
     * ValuePropSecondFragment, or the casts throw ClassCastException. The flag is set first, so
     * later calls skip injection.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ValuePropSecondFragmentInjector) generatedComponent()).inject((ValuePropSecondFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the one manager from getComponentManager, which builds it on the first
        // call.
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models with injected constructors can be created for
        // this fragment. Others use the default.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this fragment get a context that goes through the fragment's
        // component, not only the activity's.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // The wrapper already points at the first activity, so attaching to a different one fails
        // here instead of keeping a stale context.
        boolean sameActivity = contextWrapper == null
                || FragmentComponentManager.findActivity(contextWrapper) == activity;
        Preconditions.checkState(sameActivity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // The context must exist before inject, because the component is resolved through it.
        initComponentContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        // Same attach steps without the activity check. When both overloads run, the null check
        // and the injected flag make the second run do nothing.
        super.onAttach(context);
        initComponentContext();
        inject();
    }

    @Override
    public Context getContext() {
        // Before attach there is nothing to wrap, so this returns null instead of building a
        // wrapper around a null context.
        if (super.getContext() == null && componentContext == null) {
            return null;
        } else {
            initComponentContext();
            return componentContext;
        }
    }
}
