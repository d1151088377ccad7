/*
 * Gives the manage-apps fragment its Hilt component and injects it once it attaches. The component
 * manager is built lazily under a lock on the first generatedComponent call. inject casts that
 * component to ManageAppsFragmentInjector and hands it the fragment. Both onAttach overloads build
 * the context wrapper before injecting. getContext and onGetLayoutInflater route the fragment's
 * context and inflater through wrappers bound to this fragment.
 */
package leanback.manageapps;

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
 * Base fragment for Hilt. It provides the component, wraps the context so inflated views resolve
 * through it, and injects on attach.
 */
public abstract class ManageAppsFragmentBase extends Fragment implements GeneratedComponentManager {
	/**
	 * volatile so the unlocked read in getComponentManager sees a fully published manager.
	 */
	private volatile FragmentComponentManager componentManager;
	private ContextWrapper contextWrapper;
	/**
	 * Guards only the creation of componentManager; being private, no outside code can hold this
	 * lock.
	 */
	private final Object componentLock;
	/**
	 * Set before the injector runs and never reset, so later attach callbacks skip injection.
	 */
	private boolean injected = false;

	/**
	 * Package-private, so subclasses must live in this package; inject casts this to
	 * ManageAppsFragment, so the concrete subclass is that type.
	 */
	ManageAppsFragmentBase() {
		this.componentLock = new Object();
	}

	/**
	 * Created lazily because super.getContext() is null until the fragment is attached.
	 */
	private void ensureContextWrapper() {
		if(this.contextWrapper == null) {
			this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
		}

	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Each inflater request wraps the parent's inflater anew; unlike contextWrapper, this
		// wrapper is not cached.
		return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	/**
	 * Double-checked locking. The outer read skips the lock once the manager is set, and the inner
	 * check stops two threads from each creating one.
	 */
	public final FragmentComponentManager getComponentManager() {
		if(this.componentManager == null) {
			Object lock = this.componentLock;
			synchronized(lock) {
				if(this.componentManager == null) {
					this.componentManager = this.createComponentManager();
				}
			}
		}

		return this.componentManager;
	}

	/**
	 * Overridable hook; getComponentManager calls it the first time the manager is needed, and
	 * again only if it returned null.
	 */
	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	/**
	 * The flag limits injection to once per instance, even when the fragment attaches more than
	 * once.
	 */
	protected void inject() {
		if(!this.injected) {
			this.injected = true;
			((ManageAppsFragmentInjector)this.generatedComponent()).inject((ManageAppsFragment) UnsafeCasts.unsafeCast(this));
		}

	}

	@Override
	public final Object generatedComponent() {
		return this.getComponentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Passes the framework's default factory to Hilt together with the fragment, so view
		// models for this fragment come from Hilt's factory.
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ContextWrapper wrapper = this.contextWrapper;
		// A retained fragment reattached to a different activity would keep a wrapper tied to the
		// old one, so that case fails here.
		Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		this.ensureContextWrapper();
		this.inject();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Same steps as the Activity overload but without the reattach check; a later attach keeps
		// the first wrapper and skips injection because of the injected flag.
		this.ensureContextWrapper();
		this.inject();
	}

	@Override
	public Context getContext() {
		// Returns null whenever the fragment is not attached, before attach or after detach.
		// Otherwise it always returns the wrapper, never the raw context.
		if(super.getContext() == null) {
			return null;
		} else {
			this.ensureContextWrapper();
			return this.contextWrapper;
		}
	}
}
