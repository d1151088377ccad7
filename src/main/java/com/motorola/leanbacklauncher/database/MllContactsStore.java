package com.motorola.leanbacklauncher.database;

import android.content.Context;

import contacts.MllContactsEntity;
import contacts.MllContactsRepository;

import coroutines.ContactsContinuation;

import java.util.List;

import runtime.ConstructorMarker;
import runtime.NullChecks;

/**
 * Process-wide store that owns the database and a repository over its DAO. Obtain it through
 * Companion.getInstance(context).
 */
public final class MllContactsStore {
  public static final Companion Companion = new Companion(null);
  
  private static volatile MllContactsStore INSTANCE;
  
  private final MllContactsDatabase database;
  
  private final MllContactsRepository repository;
  
  public MllContactsStore(Context context, ConstructorMarker marker) {
    this(context);
  }
  
  /**
   * Only the application context is kept, so the database never holds on to a shorter-lived
   * context.
   */
  private MllContactsStore(Context context) {
    MllContactsDatabase.Companion companion = MllContactsDatabase.Companion;
    Context applicationContext = context.getApplicationContext();
    NullChecks.checkExpression(applicationContext, "context.applicationContext");
    this.database = companion.getDatabase(applicationContext);
    this.repository = new MllContactsRepository(this.database.getDao());
  }
  
  /**
   * Returns null until Companion.getInstance has run.
   */
  public static final MllContactsStore getInstance() {
    return INSTANCE;
  }
  
  public static final void setInstance(MllContactsStore instance) {
    INSTANCE = instance;
  }
  
  public final void deleteByLookUpAndAccount(String lookup, String accountType) {
    NullChecks.checkParameter(lookup, "lookup");
    NullChecks.checkParameter(accountType, "accountType");
    this.repository.incrementLaunchCount(lookup, accountType);
  }
  
  public final void deleteContact(MllContactsEntity deleteEntity) {
    NullChecks.checkParameter(deleteEntity, "deleteEntity");
    this.repository.deleteContact(deleteEntity);
  }
  
  public final List<MllContactsEntity> getAllContacts() {
    return this.repository.getAllMllContacts();
  }
  
  /**
   * This is a suspend call seen from Java. The returned object is passed straight through from the
   * repository, and the result is delivered through the continuation.
   */
  public final Object getContactsSuspend(ContactsContinuation continuation) {
    return this.repository.getLastUsedMllContact(continuation);
  }
  
  public final List<MllContactsEntity> getContactsByLookUp(String lookUp) {
    NullChecks.checkParameter(lookUp, "lookUp");
    return this.repository.getMllContactsByLookUp(lookUp);
  }
  
  public final void insertContact(MllContactsEntity insertEntity) {
    NullChecks.checkParameter(insertEntity, "insertEntity");
    this.repository.insertContact(insertEntity);
  }
  
  public final void updateLastUsed(String lookUp, String mobileNumber, String accountType, long timestamp) {
    NullChecks.checkParameter(lookUp, "lookUp");
    NullChecks.checkParameter(mobileNumber, "mobileNumber");
    NullChecks.checkParameter(accountType, "accountType");
    this.repository.updateLastUsedTime(lookUp, mobileNumber, accountType, timestamp);
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(ConstructorMarker marker) {
      this();
    }
    
    /**
     * Double-checked locking on the Companion. The second read inside the lock stops two racing
     * threads from each building a store and opening the database twice.
     */
    public final MllContactsStore getInstance(Context context) {
      NullChecks.checkParameter(context, "context");
      MllContactsStore store = MllContactsStore.getInstance();
      if (store != null)
        return store; 
      synchronized (this) {
        MllContactsStore existing = MllContactsStore.getInstance();
        store = existing;
        if (existing == null) {
          Context applicationContext = context.getApplicationContext();
          NullChecks.checkExpression(applicationContext, "context.applicationContext");
          store = new MllContactsStore(applicationContext, null);
          MllContactsStore.setInstance(store);
        } 
        return store;
      } 
    }
  }
}
