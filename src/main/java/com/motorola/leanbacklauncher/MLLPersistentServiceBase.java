/*
 * Base service that builds its dependency injection component on demand and injects the service
 * when it is created. getComponentManager creates the ServiceComponentManager on first use,
 * generatedComponent asks it for the component, and inject casts that component to ServiceInjector
 * to fill the fields of this service.
 */
package com.motorola.leanbacklauncher;

import android.app.Service;

import app.freeform.ServiceInjector;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

/**
 * The component manager is created lazily, and at most once per service. Injection runs before
 * Service.onCreate.
 */
public abstract class MLLPersistentServiceBase extends Service implements GeneratedComponentManager<Object> {
  private final Object componentLock = new Object();
  
  private volatile ServiceComponentManager componentManager;
  
  private boolean injected = false;
  
  /**
   * Package-private, so only classes in this package can extend it.
   */
  MLLPersistentServiceBase() {}
  
  /**
   * Double-checked locking. Because the field is volatile, a reader that sees it non-null also
   * sees a fully built manager. The lock stops two threads from each creating one.
   */
  public final ServiceComponentManager getComponentManager() {
    if (this.componentManager == null)
      synchronized (this.componentLock) {
        if (this.componentManager == null)
          this.componentManager = createComponentManager(); 
      }  
    return this.componentManager;
  }
  
  /**
   * Called at most once per instance, from inside the lock of getComponentManager.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }
  
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
  
  /**
   * Injection runs at most once per instance.
   */
  protected void inject() {
    // The cast to MLLPersistentService means only an instance of that class can be injected; any
    // other subclass fails with ClassCastException in onCreate.
    if (!this.injected) {
      this.injected = true;
      ((ServiceInjector)generatedComponent()).inject((MLLPersistentService)UnsafeCasts.unsafeCast(this));
    } 
  }
  
  @Override
  public void onCreate() {
    // Injection happens before super.onCreate, so injected fields are already set when the
    // service's creation code runs.
    inject();
    super.onCreate();
  }
}
