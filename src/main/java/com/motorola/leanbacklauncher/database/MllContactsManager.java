package com.motorola.leanbacklauncher.database;

import android.content.Context;

import contacts.MllContactsEntity;

import coroutines.ContactsContinuation;

import java.util.List;

import runtime.ConstructorMarker;
import runtime.NullChecks;

/**
 * Process-wide facade that forwards every call to the MllContactsStore singleton. It adds only
 * parameter null checks.
 */
public final class MllContactsManager {
  public static final Companion Companion = new Companion(null);
  
  private static volatile MllContactsManager INSTANCE;
  
  private final MllContactsStore store;
  
  public MllContactsManager(Context context, ConstructorMarker marker) {
    this(context);
  }
  
  /**
   * The store is resolved through its own singleton, so every manager shares a single database.
   */
  private MllContactsManager(Context context) {
    this.store = MllContactsStore.Companion.getInstance(context);
  }
  
  /**
   * Returns null until Companion.getInstance has run.
   */
  public static final MllContactsManager getInstance() {
    return INSTANCE;
  }
  
  public static final void setInstance(MllContactsManager instance) {
    INSTANCE = instance;
  }
  
  public final void deleteByLookUpAndAccount(String lookup, String accountType) {
    NullChecks.checkParameter(lookup, "lookup");
    NullChecks.checkParameter(accountType, "accountType");
    this.store.deleteByLookUpAndAccount(lookup, accountType);
  }
  
  public final void deleteContact(MllContactsEntity mllContactsEntity) {
    NullChecks.checkParameter(mllContactsEntity, "mllContactsEntity");
    this.store.deleteContact(mllContactsEntity);
  }
  
  public final List<MllContactsEntity> getAllContacts() {
    return this.store.getAllContacts();
  }
  
  public final Object getContactsSuspend(ContactsContinuation continuation) {
    return this.store.getContactsSuspend(continuation);
  }
  
  public final List<MllContactsEntity> getContactsByLookUp(String lookUp) {
    NullChecks.checkParameter(lookUp, "lookUp");
    return this.store.getContactsByLookUp(lookUp);
  }
  
  public final void insertContact(MllContactsEntity mllContactsEntity) {
    NullChecks.checkParameter(mllContactsEntity, "mllContactsEntity");
    this.store.insertContact(mllContactsEntity);
  }
  
  /**
   * The timestamp is passed through unchanged. Only the three strings are checked for null.
   */
  public final void updateLastUsed(String lookUp, String mobileNumber, String accountType, long timestamp) {
    NullChecks.checkParameter(lookUp, "lookUp");
    NullChecks.checkParameter(mobileNumber, "mobileNumber");
    NullChecks.checkParameter(accountType, "accountType");
    this.store.updateLastUsed(lookUp, mobileNumber, accountType, timestamp);
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(ConstructorMarker marker) {
      this();
    }
    
    /**
     * Double-checked locking on the Companion. The second read inside the lock stops two racing
     * threads from each creating a manager. Only the application context is passed on.
     */
    public final MllContactsManager getInstance(Context context) {
      NullChecks.checkParameter(context, "context");
      MllContactsManager manager = MllContactsManager.getInstance();
      if (manager != null)
        return manager; 
      synchronized (this) {
        MllContactsManager existing = MllContactsManager.getInstance();
        manager = existing;
        if (existing == null) {
          Context applicationContext = context.getApplicationContext();
          NullChecks.checkExpression(applicationContext, "context.applicationContext");
          manager = new MllContactsManager(applicationContext, null);
          MllContactsManager.setInstance(manager);
        } 
        return manager;
      } 
    }
  }
}
