/*
 * Singleton that owns the contacts database and the repository built on its DAO. The constructor
 * opens the database through MllContactsDatabase.Companion.getDatabase with the application
 * context and wraps the DAO in an MllContactsRepository. Each public method null-checks its
 * arguments and passes the call on to that repository, sometimes under a different name. The
 * companion's getInstance(Context) creates the single instance on first use with double-checked
 * locking, and MllContactsManager holds that instance.
 */
package com.motorola.leanbacklauncher.database;

import android.content.Context;

import contacts.MllContactsEntity;
import contacts.MllContactsRepository;

import kotlin.coroutines.Continuation;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MllContactsStore {
  public static final Companion Companion = new Companion();
  
  private static volatile MllContactsStore INSTANCE;
  
  /**
   * Kept alongside the repository; the repository itself receives only the DAO taken from it.
   */
  private final MllContactsDatabase database;
  
  private final MllContactsRepository repository;
  
  private MllContactsStore(Context context) {
    Context applicationContext = context.getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
    this.database = MllContactsDatabase.Companion.getDatabase(applicationContext);
    this.repository = new MllContactsRepository(this.database.getDao());
  }
  
  public static final MllContactsStore getInstance() {
    return INSTANCE;
  }
  
  public static final void setInstance(MllContactsStore instance) {
    INSTANCE = instance;
  }
  
  /**
   * Counts a call of the contact: calling a contact on the dashboard reaches this through
   * ContactsListUpdater.incrementLaunchCount, and the contact stays a favourite.
   */
  public final void incrementLaunchCount(String lookup, String accountType) {
    Intrinsics.checkNotNullParameter(lookup, "lookup");
    Intrinsics.checkNotNullParameter(accountType, "accountType");
    this.repository.incrementLaunchCount(lookup, accountType);
  }
  
  public final void deleteContact(MllContactsEntity deleteEntity) {
    Intrinsics.checkNotNullParameter(deleteEntity, "deleteEntity");
    this.repository.deleteContact(deleteEntity);
  }
  
  public final List<MllContactsEntity> getAllContacts() {
    // Forwards to getAllMllContacts and returns that list as given.
    return this.repository.getAllMllContacts();
  }
  
  public final Object getContactsSuspend(Continuation<? super MllContactsEntity> continuation) {
    // Forwards to getLastUsedMllContact, so the result is the last-used contact or the
    // coroutine-suspended marker.
    return this.repository.getLastUsedMllContact(continuation);
  }
  
  public final List<MllContactsEntity> getContactsByLookUp(String lookUp) {
    Intrinsics.checkNotNullParameter(lookUp, "lookUp");
    return this.repository.getMllContactsByLookUp(lookUp);
  }
  
  public final void insertContact(MllContactsEntity insertEntity) {
    Intrinsics.checkNotNullParameter(insertEntity, "insertEntity");
    this.repository.insertContact(insertEntity);
  }
  
  /**
   * Takes the same three strings that form the table's primary key and passes the timestamp
   * through unchanged to updateLastUsedTime.
   */
  public final void updateLastUsed(String lookUp, String mobileNumber, String accountType, long timestamp) {
    Intrinsics.checkNotNullParameter(lookUp, "lookUp");
    Intrinsics.checkNotNullParameter(mobileNumber, "mobileNumber");
    Intrinsics.checkNotNullParameter(accountType, "accountType");
    this.repository.updateLastUsedTime(lookUp, mobileNumber, accountType, timestamp);
  }
  
  public static final class Companion {
    private Companion() {}
    
    public final MllContactsStore getInstance(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      MllContactsStore store = MllContactsStore.getInstance();
      if (store != null)
        return store; 
      // Rechecks under the lock so that concurrent first callers share one store and therefore one
      // database.
      synchronized (this) {
        store = MllContactsStore.getInstance();
        if (store == null) {
          Context applicationContext = context.getApplicationContext();
          Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
          store = new MllContactsStore(applicationContext);
          MllContactsStore.setInstance(store);
        } 
        return store;
      } 
    }
  }
}
