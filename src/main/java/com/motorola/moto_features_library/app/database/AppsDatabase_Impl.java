/*
 * Builds and checks the SQLite schema of AppsDatabase for Room at schema version 10, with four
 * tables for apps, per-user modes, icons and per-game settings. Room calls createOpenHelper, whose
 * delegate creates every table and writes the identity hash on a fresh database. Before migrations
 * it removes Room's FTS triggers, and afterwards it compares the live schema with expected column
 * maps. On each open it stores the database and starts invalidation tracking. The DAO is created
 * once on first request, and clearAllTables empties the four tables in one transaction before
 * compacting the file.
 */
package com.motorola.moto_features_library.app.database;

import app.data.AppDao;
import app.data.AppDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The CREATE statements below and the expected column maps in onValidateSchema must describe the same schema, or
 * the check there reports a mismatch when the database opens.
 */
public final class AppsDatabase_Impl extends AppsDatabase {
    /**
     * Volatile, so the unlocked read in getAppDao never sees a half-built AppDaoImpl.
     */
    private volatile AppDao dao;

    @Override
    public AppDao getAppDao() {
        AppDao appDao;
        // This fast path skips the lock once the DAO exists, and the check repeats inside the lock
        // so two racing first calls build only one AppDaoImpl.
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new AppDaoImpl(this);
            }
            appDao = this.dao;
        }
        return appDao;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 10 is the schema version, and Room upgrades an existing file at another version
        // through migrations or, where allowed, by dropping and recreating the tables.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The composite key (package_name, userId) gives each package one row per user.
                // mode_table uses the same key, while image_table and game_mode_table keep one row
                // per package.
                db.execSQL("CREATE TABLE IF NOT EXISTS `app_table` (`package_name` TEXT NOT NULL, `userId` INTEGER NOT NULL, `category` INTEGER NOT NULL DEFAULT 0, `last_used_time` INTEGER NOT NULL DEFAULT -1, `counter` INTEGER NOT NULL DEFAULT 0, `install_time` INTEGER, PRIMARY KEY(`package_name`, `userId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `mode_table` (`package_name` TEXT NOT NULL, `userId` INTEGER NOT NULL, `modes` TEXT NOT NULL, PRIMARY KEY(`package_name`, `userId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `image_table` (`package_name` TEXT NOT NULL, `iconURL` TEXT NOT NULL DEFAULT '', `iconB64` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`package_name`))");
                // These defaults are repeated as strings in the game_mode_table map in onValidateSchema. Changing
                // one without the other makes the check fail.
                db.execSQL("CREATE TABLE IF NOT EXISTS `game_mode_table` (`package_name` TEXT NOT NULL, `toolkit_position` TEXT NOT NULL, `vb_controls` TEXT NOT NULL DEFAULT '0,0,0,0,2,2,3,0', `al_controls` TEXT NOT NULL DEFAULT '2', `display_enhancement_state` INTEGER NOT NULL DEFAULT 0, `touch_sensitivity_state` INTEGER NOT NULL DEFAULT 0, `high_performance_state` INTEGER NOT NULL DEFAULT 0, `display_refresh_rate` INTEGER NOT NULL DEFAULT -1, `corner_detection_mode` INTEGER NOT NULL DEFAULT 1, `twitch_id` INTEGER NOT NULL DEFAULT 0, `scale_factor` INTEGER NOT NULL DEFAULT 100, `setting_enabled` INTEGER NOT NULL DEFAULT 0, `wifi_low_latency` INTEGER NOT NULL DEFAULT 0, `last_toast_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`package_name`))");
                // Room compares the hash stored in this row with the first hash passed to
                // RoomOpenHelper below. The two strings are equal here and must stay equal, or
                // opening the database fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9acd21094fdcdc8bf76fbd3dd0335dc4')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `app_table`");
                db.execSQL("DROP TABLE IF EXISTS `mode_table`");
                db.execSQL("DROP TABLE IF EXISTS `image_table`");
                db.execSQL("DROP TABLE IF EXISTS `game_mode_table`");
                if (AppsDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : AppsDatabase_Impl.this.mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (AppsDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : AppsDatabase_Impl.this.mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored before the tracker is initialized and the open callbacks
                // run, since both work on it.
                AppsDatabase_Impl.this.mDatabase = db;
                AppsDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppsDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : AppsDatabase_Impl.this.mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's full-text sync triggers before any migration SQL runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(6);
                // The column arguments are name, type, not-null, primary-key position and default
                // as SQL text. package_name is key part 1 and userId part 2, matching PRIMARY
                // KEY(`package_name`, `userId`), and 0 marks a column outside the key.
                hashMap.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
                hashMap.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, 1));
                hashMap.put("category", new TableInfo.Column("category", "INTEGER", true, 0, "0", 1));
                hashMap.put("last_used_time", new TableInfo.Column("last_used_time", "INTEGER", true, 0, "-1", 1));
                hashMap.put("counter", new TableInfo.Column("counter", "INTEGER", true, 0, "0", 1));
                // Only install_time is nullable here, matching the CREATE statement, where it
                // alone lacks NOT NULL.
                hashMap.put("install_time", new TableInfo.Column("install_time", "INTEGER", false, 0, null, 1));
                // The two empty sets mean no foreign keys and no indices are expected.
                TableInfo expectedAppTable = new TableInfo("app_table", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existingAppTable = TableInfo.read(db, "app_table");
                // Tables are checked in order, and the first mismatch returns at once with both
                // descriptions, so later tables are not reported.
                if (!expectedAppTable.equals(existingAppTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "app_table(com.motorola.moto_features_library.app.database.AppInfoEntity).\n Expected:\n" + expectedAppTable + "\n Found:\n" + existingAppTable);
                }
                HashMap hashMap2 = new HashMap(3);
                hashMap2.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
                hashMap2.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, 1));
                hashMap2.put("modes", new TableInfo.Column("modes", "TEXT", true, 0, null, 1));
                TableInfo expectedModeTable = new TableInfo("mode_table", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo existingModeTable = TableInfo.read(db, "mode_table");
                if (!expectedModeTable.equals(existingModeTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "mode_table(com.motorola.moto_features_library.app.database.ModeEntity).\n Expected:\n" + expectedModeTable + "\n Found:\n" + existingModeTable);
                }
                HashMap hashMap3 = new HashMap(3);
                hashMap3.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
                // String defaults keep their SQL quotes in the expected text, exactly as written
                // in the CREATE statement.
                hashMap3.put("iconURL", new TableInfo.Column("iconURL", "TEXT", true, 0, "''", 1));
                hashMap3.put("iconB64", new TableInfo.Column("iconB64", "TEXT", true, 0, "''", 1));
                TableInfo expectedImageTable = new TableInfo("image_table", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo existingImageTable = TableInfo.read(db, "image_table");
                if (!expectedImageTable.equals(existingImageTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "image_table(com.motorola.moto_features_library.app.database.ImageEntity).\n Expected:\n" + expectedImageTable + "\n Found:\n" + existingImageTable);
                }
                HashMap hashMap4 = new HashMap(14);
                hashMap4.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
                hashMap4.put("toolkit_position", new TableInfo.Column("toolkit_position", "TEXT", true, 0, null, 1));
                hashMap4.put("vb_controls", new TableInfo.Column("vb_controls", "TEXT", true, 0, "'0,0,0,0,2,2,3,0'", 1));
                hashMap4.put("al_controls", new TableInfo.Column("al_controls", "TEXT", true, 0, "'2'", 1));
                hashMap4.put("display_enhancement_state", new TableInfo.Column("display_enhancement_state", "INTEGER", true, 0, "0", 1));
                hashMap4.put("touch_sensitivity_state", new TableInfo.Column("touch_sensitivity_state", "INTEGER", true, 0, "0", 1));
                hashMap4.put("high_performance_state", new TableInfo.Column("high_performance_state", "INTEGER", true, 0, "0", 1));
                hashMap4.put("display_refresh_rate", new TableInfo.Column("display_refresh_rate", "INTEGER", true, 0, "-1", 1));
                hashMap4.put("corner_detection_mode", new TableInfo.Column("corner_detection_mode", "INTEGER", true, 0, "1", 1));
                hashMap4.put("twitch_id", new TableInfo.Column("twitch_id", "INTEGER", true, 0, "0", 1));
                hashMap4.put("scale_factor", new TableInfo.Column("scale_factor", "INTEGER", true, 0, "100", 1));
                hashMap4.put("setting_enabled", new TableInfo.Column("setting_enabled", "INTEGER", true, 0, "0", 1));
                hashMap4.put("wifi_low_latency", new TableInfo.Column("wifi_low_latency", "INTEGER", true, 0, "0", 1));
                hashMap4.put("last_toast_time", new TableInfo.Column("last_toast_time", "INTEGER", true, 0, "-1", 1));
                TableInfo expectedGameModeTable = new TableInfo("game_mode_table", hashMap4, new HashSet(0), new HashSet(0));
                TableInfo existingGameModeTable = TableInfo.read(db, "game_mode_table");
                if (!expectedGameModeTable.equals(existingGameModeTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "game_mode_table(com.motorola.moto_features_library.app.database.GameModeEntity).\n Expected:\n" + expectedGameModeTable + "\n Found:\n" + existingGameModeTable);
                }
                // Reached only when all four tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9acd21094fdcdc8bf76fbd3dd0335dc4", "b2ec6a83955e2b2fcf782f85cb9d42fa");
        // The file name comes from the database configuration, openHelper receives the create,
        // upgrade and open events, and the configured factory builds the actual helper.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables or views are tracked, and observers can follow
        // changes only to the four tables named.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "app_table", "mode_table", "image_table", "game_mode_table");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since the deletes and the vacuum block.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes share one transaction, so they all commit or all roll back.
            super.beginTransaction();
            database.execSQL("DELETE FROM `app_table`");
            database.execSQL("DELETE FROM `mode_table`");
            database.execSQL("DELETE FROM `image_table`");
            database.execSQL("DELETE FROM `game_mode_table`");
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally closes it even when a delete throws.
            super.endTransaction();
            // A full WAL checkpoint writes the changes into the main file before VACUUM rebuilds
            // it.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller had an
            // outer transaction open and endTransaction left it active.
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map getRequiredTypeConverters() {
        // Maps AppDao to the converter classes its implementation needs, so Room can check that
        // they were supplied.
        HashMap hashMap = new HashMap();
        hashMap.put(AppDao.class, AppDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public List getAutoMigrations(Map map) {
        // There are no automatic migrations, so upgrades rely on migrations from the configuration
        // or on dropping the tables.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // Empty because there are no automatic migrations that need a spec.
        return new HashSet();
    }
}
