/*
 * Connects a fragment to Hilt: it wraps the fragment's context and layout inflater for the
 * fragment's component, builds that component when first needed, and injects the
 * ValuePropFirstFragment subclass on attach. onAttach creates the context wrapper before
 * injecting, and getContext returns the wrapper rather than the plain context. The wrapper is
 * created a single time and is tied to the first host activity, which onAttach(Activity) rechecks
 * on later attaches.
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

public abstract class ValuePropFirstFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    ValuePropFirstFragmentBase() {}

    private void injectContextIfNeeded() {
        // Created once from the host context; later attaches reuse it, so onAttach has to confirm
        // that the host activity is unchanged.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Views inflated here get a context wrapped for this fragment rather than the bare host
        // context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // No wrapper exists on the first attach, so it passes; attaching later to an activity
        // other than the wrapper's makes checkState fail.
        Preconditions.checkState((contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity)
                            , "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectContextIfNeeded();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // AndroidX's onAttach(Context) already calls onAttach(Activity) when the host is an
        // activity, so these calls may repeat work already done; the null check and the injected
        // flag make the repeats no-ops.
        injectContextIfNeeded();
        injectFragment();
    }

    @Override
    public Context getContext() {
        // Returns null only before any wrapper exists and while the fragment has no context; after
        // a detach the earlier wrapper is still handed out.
        if (super.getContext() == null) {
            if (this.contextWrapper == null) {
                return null;
            }
        }
        injectContextIfNeeded();
        return this.contextWrapper;
    }

    protected void injectFragment() {
        if (!injected) {
            injected = true;
            ((ValuePropFirstFragmentInjector) generatedComponent()).inject((ValuePropFirstFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
