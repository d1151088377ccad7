package com.motorola.moto_features_library.app.database;

import app.data.AppDao;
import app.data.GameModeDaoImpl;

import R.q_2;
import R.y_2;

import T.d_2;

import V.g_2;
import V.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The CREATE statements below and the expected column maps in g must describe the same schema, or
 * the check in g reports a mismatch when the database opens.
 */
public final class AppsDatabase_Impl extends AppsDatabase {
    private volatile AppDao activityDao;

    @Override
    public AppDao getGameModeDao() {
        // Double-checked lazy creation. The volatile field lets the unlocked read skip the lock
        // once the DAO exists, and the second check inside the lock stops two threads from each
        // building one.
        AppDao appDao;
        if (this.activityDao != null) {
            return this.activityDao;
        }
        synchronized (this) {
            if (this.activityDao == null) {
                this.activityDao = new GameModeDaoImpl(this);
            }
            appDao = this.activityDao;
        }
        return appDao;
    }

    @Override
    protected h_2 i(R.h_2 configuration) {
        y_2 openHelper = new y_2(configuration, new y_2.b_2(10) {

            @Override // R.y_2.b_2
            public void a(g_2 db) {
                // Rows are keyed by package_name and userId together, so one package has a
                // separate row per user. install_time is the only nullable column in this table.
                db.g("CREATE TABLE IF NOT EXISTS `app_table` (`package_name` TEXT NOT NULL, `userId` INTEGER NOT NULL, `category` INTEGER NOT NULL DEFAULT 0, `last_used_time` INTEGER NOT NULL DEFAULT -1, `counter` INTEGER NOT NULL DEFAULT 0, `install_time` INTEGER, PRIMARY KEY(`package_name`, `userId`))");
                db.g("CREATE TABLE IF NOT EXISTS `mode_table` (`package_name` TEXT NOT NULL, `userId` INTEGER NOT NULL, `modes` TEXT NOT NULL, PRIMARY KEY(`package_name`, `userId`))");
                // Unlike the other per-app tables, image_table is keyed by package_name alone, so
                // it holds at most one row per package whatever the user.
                db.g("CREATE TABLE IF NOT EXISTS `image_table` (`package_name` TEXT NOT NULL, `iconURL` TEXT NOT NULL DEFAULT '', `iconB64` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`package_name`))");
                // These defaults are repeated as strings in the game_mode_table map in g. Changing
                // one without the other makes the check fail.
                db.g("CREATE TABLE IF NOT EXISTS `game_mode_table` (`package_name` TEXT NOT NULL, `toolkit_position` TEXT NOT NULL, `vb_controls` TEXT NOT NULL DEFAULT '0,0,0,0,2,2,3,0', `al_controls` TEXT NOT NULL DEFAULT '2', `display_enhancement_state` INTEGER NOT NULL DEFAULT 0, `touch_sensitivity_state` INTEGER NOT NULL DEFAULT 0, `high_performance_state` INTEGER NOT NULL DEFAULT 0, `display_refresh_rate` INTEGER NOT NULL DEFAULT -1, `corner_detection_mode` INTEGER NOT NULL DEFAULT 1, `twitch_id` INTEGER NOT NULL DEFAULT 0, `scale_factor` INTEGER NOT NULL DEFAULT 100, `setting_enabled` INTEGER NOT NULL DEFAULT 0, `wifi_low_latency` INTEGER NOT NULL DEFAULT 0, `last_toast_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`package_name`))");
                db.g("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed to the open helper below.
                db.g("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9acd21094fdcdc8bf76fbd3dd0335dc4')");
            }

            @Override // R.y_2.b_2
            public void b(g_2 db) {
                // Only the four data tables are dropped; room_master_table stays.
                db.g("DROP TABLE IF EXISTS `app_table`");
                db.g("DROP TABLE IF EXISTS `mode_table`");
                db.g("DROP TABLE IF EXISTS `image_table`");
                db.g("DROP TABLE IF EXISTS `game_mode_table`");
                if (AppsDatabase_Impl.this.h != null && AppsDatabase_Impl.this.h.size() > 0) {
                    android.support.v4.media.session.b_2.a(AppsDatabase_Impl.this.h.get(0));
                    throw null;
                }
            }

            @Override // R.y_2.b_2
            public void c(g_2 db) {
                if (AppsDatabase_Impl.this.h != null && AppsDatabase_Impl.this.h.size() > 0) {
                    android.support.v4.media.session.b_2.a(AppsDatabase_Impl.this.h.get(0));
                    throw null;
                }
            }

            @Override // R.y_2.b_2
            public void d(g_2 db) {
                AppsDatabase_Impl.this.a = db;
                AppsDatabase_Impl.this.x(db);
                if (AppsDatabase_Impl.this.h != null && AppsDatabase_Impl.this.h.size() > 0) {
                    android.support.v4.media.session.b_2.a(AppsDatabase_Impl.this.h.get(0));
                    throw null;
                }
            }

            @Override // R.y_2.b_2
            public void e(g_2 db) {
            }

            @Override // R.y_2.b_2
            public void f(g_2 db) {
                T.b_2.b(db);
            }

            @Override // R.y_2.b_2
            public y_2.c_2 g(g_2 db) {
                // Each table is checked in turn against its expected columns. The first mismatch
                // returns a failure naming the table with the expected and found layouts, and
                // later tables are not checked.
                HashMap hashMap = new HashMap(6);
                // The fourth argument follows the PRIMARY KEY order: 1 for package_name, 2 for
                // userId and 0 for other columns. The third is true for NOT NULL columns, so only
                // install_time passes false.
                hashMap.put("package_name", new d_2.a_2("package_name", "TEXT", true, 1, null, 1));
                hashMap.put("userId", new d_2.a_2("userId", "INTEGER", true, 2, null, 1));
                hashMap.put("category", new d_2.a_2("category", "INTEGER", true, 0, "0", 1));
                hashMap.put("last_used_time", new d_2.a_2("last_used_time", "INTEGER", true, 0, "-1", 1));
                hashMap.put("counter", new d_2.a_2("counter", "INTEGER", true, 0, "0", 1));
                hashMap.put("install_time", new d_2.a_2("install_time", "INTEGER", false, 0, null, 1));
                d_2 expectedAppTable = new d_2("app_table", hashMap, new HashSet(0), new HashSet(0));
                d_2 existingAppTable = d_2.a(db, "app_table");
                if (!expectedAppTable.equals(existingAppTable)) {
                    return new y_2.c_2(false, "app_table(com.motorola.moto_features_library.app.database.AppInfoEntity).\n Expected:\n" + expectedAppTable + "\n Found:\n" + existingAppTable);
                }
                HashMap hashMap2 = new HashMap(3);
                hashMap2.put("package_name", new d_2.a_2("package_name", "TEXT", true, 1, null, 1));
                hashMap2.put("userId", new d_2.a_2("userId", "INTEGER", true, 2, null, 1));
                hashMap2.put("modes", new d_2.a_2("modes", "TEXT", true, 0, null, 1));
                d_2 expectedModeTable = new d_2("mode_table", hashMap2, new HashSet(0), new HashSet(0));
                d_2 existingModeTable = d_2.a(db, "mode_table");
                if (!expectedModeTable.equals(existingModeTable)) {
                    return new y_2.c_2(false, "mode_table(com.motorola.moto_features_library.app.database.ModeEntity).\n Expected:\n" + expectedModeTable + "\n Found:\n" + existingModeTable);
                }
                HashMap hashMap3 = new HashMap(3);
                hashMap3.put("package_name", new d_2.a_2("package_name", "TEXT", true, 1, null, 1));
                // Default strings keep their SQL quoting to match the CREATE statements: '' here,
                // and '0,0,0,0,2,2,3,0' for vb_controls below.
                hashMap3.put("iconURL", new d_2.a_2("iconURL", "TEXT", true, 0, "''", 1));
                hashMap3.put("iconB64", new d_2.a_2("iconB64", "TEXT", true, 0, "''", 1));
                d_2 expectedImageTable = new d_2("image_table", hashMap3, new HashSet(0), new HashSet(0));
                d_2 existingImageTable = d_2.a(db, "image_table");
                if (!expectedImageTable.equals(existingImageTable)) {
                    return new y_2.c_2(false, "image_table(com.motorola.moto_features_library.app.database.ImageEntity).\n Expected:\n" + expectedImageTable + "\n Found:\n" + existingImageTable);
                }
                HashMap hashMap4 = new HashMap(14);
                hashMap4.put("package_name", new d_2.a_2("package_name", "TEXT", true, 1, null, 1));
                hashMap4.put("toolkit_position", new d_2.a_2("toolkit_position", "TEXT", true, 0, null, 1));
                hashMap4.put("vb_controls", new d_2.a_2("vb_controls", "TEXT", true, 0, "'0,0,0,0,2,2,3,0'", 1));
                hashMap4.put("al_controls", new d_2.a_2("al_controls", "TEXT", true, 0, "'2'", 1));
                hashMap4.put("display_enhancement_state", new d_2.a_2("display_enhancement_state", "INTEGER", true, 0, "0", 1));
                hashMap4.put("touch_sensitivity_state", new d_2.a_2("touch_sensitivity_state", "INTEGER", true, 0, "0", 1));
                hashMap4.put("high_performance_state", new d_2.a_2("high_performance_state", "INTEGER", true, 0, "0", 1));
                hashMap4.put("display_refresh_rate", new d_2.a_2("display_refresh_rate", "INTEGER", true, 0, "-1", 1));
                hashMap4.put("corner_detection_mode", new d_2.a_2("corner_detection_mode", "INTEGER", true, 0, "1", 1));
                hashMap4.put("twitch_id", new d_2.a_2("twitch_id", "INTEGER", true, 0, "0", 1));
                hashMap4.put("scale_factor", new d_2.a_2("scale_factor", "INTEGER", true, 0, "100", 1));
                hashMap4.put("setting_enabled", new d_2.a_2("setting_enabled", "INTEGER", true, 0, "0", 1));
                hashMap4.put("wifi_low_latency", new d_2.a_2("wifi_low_latency", "INTEGER", true, 0, "0", 1));
                hashMap4.put("last_toast_time", new d_2.a_2("last_toast_time", "INTEGER", true, 0, "-1", 1));
                d_2 expectedGameModeTable = new d_2("game_mode_table", hashMap4, new HashSet(0), new HashSet(0));
                d_2 existingGameModeTable = d_2.a(db, "game_mode_table");
                if (!expectedGameModeTable.equals(existingGameModeTable)) {
                    return new y_2.c_2(false, "game_mode_table(com.motorola.moto_features_library.app.database.GameModeEntity).\n Expected:\n" + expectedGameModeTable + "\n Found:\n" + existingGameModeTable);
                }
                return new y_2.c_2(true, null);
            }
        }, "9acd21094fdcdc8bf76fbd3dd0335dc4", "b2ec6a83955e2b2fcf782f85cb9d42fa");
        h_2.b_2 helperConfiguration = h_2.b_2.a(configuration.a).c(configuration.b).b(openHelper).a();
        return configuration.c.a(helperConfiguration);
    }

    @Override
    protected q_2 h() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new q_2(this, hashMap, hashMap2, "app_table", "mode_table", "image_table", "game_mode_table");
    }

    @Override
    public void f() {
        super.c();
        g_2 database = super.o().K();
        try {
            super.e();
            // None of the tables declare foreign keys, so the order of these DELETEs does not
            // matter.
            database.g("DELETE FROM `app_table`");
            database.g("DELETE FROM `mode_table`");
            database.g("DELETE FROM `image_table`");
            database.g("DELETE FROM `game_mode_table`");
            super.C();
        } finally {
            // These steps run in finally, so the checkpoint and VACUUM happen even when a DELETE
            // throws.
            super.j();
            // A FULL checkpoint copies the write-ahead log into the main database file before
            // VACUUM rebuilds it to reclaim the space freed by the deletes. The returned result is
            // closed at once.
            database.M("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.q()) {
                database.g("VACUUM");
            }
        }
    }

    @Override
    protected Map r() {
        HashMap hashMap = new HashMap();
        hashMap.put(AppDao.class, GameModeDaoImpl.emptyList());
        return hashMap;
    }

    @Override
    public List k(Map map) {
        return Arrays.asList(new S.a_2[0]);
    }

    @Override
    public Set q() {
        return new HashSet();
    }
}
