/*
 * Process-wide facade over the contacts store. The companion's getInstance(Context) builds the
 * single manager from the application context on first use, and that manager obtains the shared
 * MllContactsStore singleton. Each instance method then null-checks its arguments and forwards the
 * call to the store unchanged.
 */
package com.motorola.leanbacklauncher.database;

import android.content.Context;

import contacts.MllContactsEntity;

import kotlin.coroutines.Continuation;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MllContactsManager {
  public static final Companion Companion = new Companion();
  
  /**
   * Null until getInstance(Context) or setInstance runs. The no-argument getInstance returns it as
   * it stands, so it can return null.
   */
  private static volatile MllContactsManager INSTANCE;
  
  private final MllContactsStore store;
  
  private MllContactsManager(Context context) {
    this.store = MllContactsStore.Companion.getInstance(context);
  }
  
  public static final MllContactsManager getInstance() {
    return INSTANCE;
  }
  
  public static final MllContactsManager getInstance(Context context) {
    return Companion.getInstance(context);
  }
  
  public static final void setInstance(MllContactsManager instance) {
    INSTANCE = instance;
  }
  
  public final void incrementLaunchCount(String lookup, String accountType) {
    Intrinsics.checkNotNullParameter(lookup, "lookup");
    Intrinsics.checkNotNullParameter(accountType, "accountType");
    this.store.incrementLaunchCount(lookup, accountType);
  }
  
  public final void deleteContact(MllContactsEntity mllContactsEntity) {
    Intrinsics.checkNotNullParameter(mllContactsEntity, "mllContactsEntity");
    this.store.deleteContact(mllContactsEntity);
  }
  
  public final List<MllContactsEntity> getAllContacts() {
    return this.store.getAllContacts();
  }
  
  /**
   * Compiled suspend function: the returned Object is either the contact or the
   * coroutine-suspended marker. The store fills it from the repository's last-used contact, not
   * from a list.
   */
  public final Object getContactsSuspend(Continuation<? super MllContactsEntity> continuation) {
    return this.store.getContactsSuspend(continuation);
  }
  
  public final List<MllContactsEntity> getContactsByLookUp(String lookUp) {
    Intrinsics.checkNotNullParameter(lookUp, "lookUp");
    return this.store.getContactsByLookUp(lookUp);
  }
  
  public final void insertContact(MllContactsEntity mllContactsEntity) {
    Intrinsics.checkNotNullParameter(mllContactsEntity, "mllContactsEntity");
    this.store.insertContact(mllContactsEntity);
  }
  
  public final void updateLastUsed(String lookUp, String mobileNumber, String accountType, long timestamp) {
    Intrinsics.checkNotNullParameter(lookUp, "lookUp");
    Intrinsics.checkNotNullParameter(mobileNumber, "mobileNumber");
    Intrinsics.checkNotNullParameter(accountType, "accountType");
    this.store.updateLastUsed(lookUp, mobileNumber, accountType, timestamp);
  }
  
  public static final class Companion {
    private Companion() {}
    
    public final MllContactsManager getInstance(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      MllContactsManager manager = MllContactsManager.getInstance();
      if (manager != null)
        return manager; 
      // The second read under the lock stops two threads that both saw null from creating two
      // managers. The manager is built from the application context, not from the context passed
      // in.
      synchronized (this) {
        manager = MllContactsManager.getInstance();
        if (manager == null) {
          Context applicationContext = context.getApplicationContext();
          Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
          manager = new MllContactsManager(applicationContext);
          MllContactsManager.setInstance(manager);
        } 
        return manager;
      } 
    }
  }
}
