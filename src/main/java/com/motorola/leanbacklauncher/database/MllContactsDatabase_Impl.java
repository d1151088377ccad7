/*
 * Room database implementation for a single table, mll_contacts_table, at schema version 1.
 * createOpenHelper supplies a delegate that creates, drops and validates that table and relays
 * lifecycle events to the registered callbacks. createInvalidationTracker registers the same table
 * for change tracking. getDao hands out one lazily built DAO that all callers share, and
 * clearAllTables empties the table and then compacts the file. No auto-migrations or migration
 * specs are declared.
 */
package com.motorola.leanbacklauncher.database;

import contacts.MllContactsDao;
import contacts.MllContactsDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class MllContactsDatabase_Impl extends MllContactsDatabase {
  /**
   * Written only under the lock in getDao; volatile lets the unlocked first read in getDao see a
   * fully built DAO.
   */
  private volatile MllContactsDao mllContactsDao;
  
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, meaning no shadow tables and no views, so only the table named in the
    // array is observed.
    HashMap tableNames = new HashMap<>(0);
    HashMap tableViews = new HashMap<>(0);
    return new InvalidationTracker(this, tableNames, tableViews, new String[] { "mll_contacts_table" });
  }
  
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration settings) {
    // Delegate(1) fixes the schema at version 1; the overrides below decide how the table is made,
    // removed and checked when the file is opened.
    RoomOpenHelper helper = new RoomOpenHelper(settings, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(SupportSQLiteDatabase db) {
            // The composite primary key (lookUp, mobileNumber, accountType) lets one lookup key
            // hold several rows, one per number and account. The three counters default to 0, 0
            // and -1, so rows inserted without them still satisfy NOT NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS `mll_contacts_table` (`lookUp` TEXT NOT NULL, `rawContactId` TEXT NOT NULL, `displayName` TEXT NOT NULL, `photo_uri_string` TEXT, `starred` INTEGER NOT NULL, `mobileNumber` TEXT NOT NULL, `accountType` TEXT NOT NULL, `contact_last_updated_timestamp` INTEGER NOT NULL DEFAULT 0, `mll_launch_count` INTEGER NOT NULL DEFAULT 0, `last_used_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`lookUp`, `mobileNumber`, `accountType`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE keeps a single row with id 42. The hash it stores must equal the
            // first hash passed to RoomOpenHelper below.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '87e57131f39d660be81bc38ba167b9ff')");
          }
          
          @Override
          public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `mll_contacts_table`");
            // Every registered callback hears of the destructive migration.
            if (MllContactsDatabase_Impl.this.mCallbacks != null) {
              for (RoomDatabase.Callback callback : MllContactsDatabase_Impl.this.mCallbacks) {
                callback.onDestructiveMigration(db);
              } 
            } 
          }
          
          @Override
          public void onCreate(SupportSQLiteDatabase db) {
            if (MllContactsDatabase_Impl.this.mCallbacks != null) {
              for (RoomDatabase.Callback callback : MllContactsDatabase_Impl.this.mCallbacks) {
                callback.onCreate(db);
              } 
            } 
          }
          
          @Override
          public void onOpen(SupportSQLiteDatabase db) {
            // The database is recorded on the outer instance before internalInitInvalidationTracker runs with
            // it.
            MllContactsDatabase_Impl.this.mDatabase = db;
            MllContactsDatabase_Impl.this.internalInitInvalidationTracker(db);
            // Callbacks run only after the invalidation tracker has been set up on this database.
            if (MllContactsDatabase_Impl.this.mCallbacks != null) {
              for (RoomDatabase.Callback callback : MllContactsDatabase_Impl.this.mCallbacks) {
                callback.onOpen(db);
              } 
            } 
          }
          
          @Override
          public void onPostMigrate(SupportSQLiteDatabase db) {}
          
          @Override
          public void onPreMigrate(SupportSQLiteDatabase db) {
            // Removes Room's FTS sync triggers before a migration runs.
            DBUtil.dropFtsSyncTriggers(db);
          }
          
          @Override
          public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // Each Column gives name, type, not-null flag, position in the primary key (0 when not
            // part of it), and default. Positions 1 to 3 and the defaults "0" and "-1" must match
            // the CREATE TABLE statement exactly, or validation fails on every open.
            HashMap columns = new HashMap<>(10);
            columns.put("lookUp", new TableInfo.Column("lookUp", "TEXT", true, 1, null, 1));
            columns.put("rawContactId", new TableInfo.Column("rawContactId", "TEXT", true, 0, null, 1));
            columns.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, 1));
            columns.put("photo_uri_string", new TableInfo.Column("photo_uri_string", "TEXT", false, 0, null, 1));
            columns.put("starred", new TableInfo.Column("starred", "INTEGER", true, 0, null, 1));
            columns.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", true, 2, null, 1));
            columns.put("accountType", new TableInfo.Column("accountType", "TEXT", true, 3, null, 1));
            columns.put("contact_last_updated_timestamp", new TableInfo.Column("contact_last_updated_timestamp", "INTEGER", true, 0, "0", 1));
            columns.put("mll_launch_count", new TableInfo.Column("mll_launch_count", "INTEGER", true, 0, "0", 1));
            columns.put("last_used_time", new TableInfo.Column("last_used_time", "INTEGER", true, 0, "-1", 1));
            HashSet foreignKeys = new HashSet<>(0);
            HashSet indices = new HashSet<>(0);
            TableInfo expected = new TableInfo("mll_contacts_table", columns, foreignKeys, indices);
            TableInfo found = TableInfo.read(db, "mll_contacts_table");
            // Compares the expected description with what TableInfo.read finds in the file. Any
            // mismatch, such as a column whose default differs, returns a failed result whose
            // message prints both descriptions.
            return !expected.equals(found) ? new RoomOpenHelper.ValidationResult(false, "mll_contacts_table(com.motorola.leanbacklauncher.database.MllContactsEntity).\n Expected:\n" + expected + "\n Found:\n" + found) : new RoomOpenHelper.ValidationResult(true, null);
          }
        },"87e57131f39d660be81bc38ba167b9ff", "b5cca884b4213ad1ac000eba3a4cc207");
    // The configuration uses the configured file name and the RoomOpenHelper above as its
    // callback, so the delegate's hooks fire on create, migrate and open.
    SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(settings.context).name(settings.name).callback(helper).build();
    return settings.sqliteOpenHelperFactory.create(configuration);
  }
  
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread; the delete, checkpoint and VACUUM below all block on
    // disk.
    super.assertNotMainThread();
    SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      db.execSQL("DELETE FROM `mll_contacts_table`");
      super.setTransactionSuccessful();
    } finally {
      // These steps run even if the delete throws. The transaction is closed first, and a full WAL
      // checkpoint then flushes the log. VACUUM runs only when no outer transaction is still open,
      // because SQLite refuses VACUUM inside a transaction.
      super.endTransaction();
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }
  
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    HashMap<Object, Object> dependencies = new HashMap<Object, Object>();
    // Keyed by DAO class, mapping each DAO to the converter classes it reports it needs.
    dependencies.put(MllContactsDao.class, MllContactsDao_Impl.getRequiredConverters());
    return (Map)dependencies;
  }
  
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }
  
  @Override
  public MllContactsDao getDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock. The second check
    // under the lock keeps two threads that both saw null from each building a DAO.
    if (this.mllContactsDao != null)
      return this.mllContactsDao; 
    synchronized (this)
    {
      if (this.mllContactsDao == null)
        this.mllContactsDao = new MllContactsDao_Impl(this); 
      return this.mllContactsDao;
    } 
  }
  
  @Override
  public List<Migration> getAutoMigrations(Map specs) {
    // An empty list, since version 1 declares no automatic migrations.
    return Arrays.asList(new Migration[0]);
  }
}
