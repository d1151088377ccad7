/*
 * Defines the Room database that stores app info, modes, images and game mode settings, and hands
 * out one shared instance per process. getDatabase builds the database on first use with
 * double-checked locking and attaches a chain of migrations that take an existing file from any
 * version 1 through 9 up to version 10 step by step. Each migration is raw SQL: most add NOT NULL
 * columns with defaults, while 2→3 and 7→8 rebuild app_table through a copy table, since SQLite
 * cannot change a primary key or drop a column with ALTER TABLE. If no path of migrations reaches
 * the current version, fallbackToDestructiveMigration lets Room drop and recreate the tables,
 * losing their data.
 */
package com.motorola.moto_features_library.app.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import android.content.Context

import app.data.AppDao
import app.data.AppInfoEntity
import app.data.GameModeEntity
import app.data.ImageEntity
import app.data.ModeEntity

/**
 * Raising version needs a matching Migration added to the list below; otherwise the destructive
 * fallback wipes existing data on upgrade.
 */
@Database(
    entities = [AppInfoEntity::class, ModeEntity::class, ImageEntity::class, GameModeEntity::class],
    version = 10,
    exportSchema = true
)
abstract class AppsDatabase : RoomDatabase() {

    abstract fun getAppDao(): AppDao

    companion object {
        /**
         * Volatile so a thread reading INSTANCE outside the lock sees a fully built database once
         * another thread has stored it.
         */
        @Volatile
        private var INSTANCE: AppsDatabase? = null

        /**
         * The context is only used on the first call; its applicationContext is kept, so passing
         * an Activity does not keep that Activity alive.
         */
        fun getDatabase(context: Context): AppsDatabase {
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                Room.databaseBuilder(
                    context.applicationContext,
                    AppsDatabase::class.java,
                    "apps_database"
                )
                    .addMigrations(
                        MIGRATION_1_2,
                        MIGRATION_2_3,
                        MIGRATION_3_4,
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                        MIGRATION_6_7,
                        MIGRATION_7_8,
                        MIGRATION_8_9,
                        MIGRATION_9_10
                    )
                    .fallbackToDestructiveMigration()
                    .build().also {
                        INSTANCE = it
                    }
            }
        }

        /**
         * SQLite rejects adding a NOT NULL column without a default, so each column gets DEFAULT 0
         * and existing rows take that value.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE `game_mode_table` ADD COLUMN `display_enhancement_state` " +
                            "INTEGER NOT NULL DEFAULT 0"
                )
                database.execSQL(
                    "ALTER TABLE `game_mode_table` ADD COLUMN `touch_sensitivity_state` " +
                            "INTEGER NOT NULL DEFAULT 0"
                )
                database.execSQL(
                    "ALTER TABLE `game_mode_table` ADD COLUMN `high_performance_state` " +
                            "INTEGER NOT NULL DEFAULT 0"
                )
            }
        }

        /**
         * Changes app_table's key to (package_name, userId) by building a new table, copying rows,
         * dropping the old one and renaming the copy; the copy must exist before app_table is
         * dropped.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE app_table_copy " +
                            "(package_name TEXT NOT NULL," +
                            "userId INTEGER NOT NULL DEFAULT -1," +
                            "category INTEGER NOT NULL DEFAULT 0 , " +
                            "last_used_time INTEGER NOT NULL DEFAULT -1," +
                            "counter INTEGER NOT NULL DEFAULT 0, " +
                            "modes TEXT NOT NULL," +
                            "install_time INTEGER," +
                            "PRIMARY KEY (package_name, userId)  " +
                            ")"
                )

                // Gives the old table a userId column so the SELECT below can read it; existing
                // rows get 0 here, and because the INSERT supplies that value explicitly, the copy
                // table's default of -1 is not used. Example: a v2 row for package "com.x" becomes
                // ("com.x", 0, ...) in v3.
                database.execSQL(
                    "ALTER TABLE app_table ADD COLUMN userId INTEGER NOT NULL DEFAULT 0"
                )

                database.execSQL(
                    "INSERT INTO app_table_copy (package_name, userId, category," +
                            "last_used_time,counter,modes,install_time)\n   " +
                            "SELECT package_name, userId, category," +
                            "last_used_time,counter,modes,install_time FROM app_table"
                )

                database.execSQL("DROP TABLE app_table")

                database.execSQL("ALTER TABLE app_table_copy RENAME TO app_table")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get -1 for display_refresh_rate and 1 for corner_detection_mode.
                database.execSQL(
                    "ALTER TABLE `game_mode_table` ADD COLUMN `display_refresh_rate` " +
                            "INTEGER NOT NULL DEFAULT -1"
                )
                database.execSQL(
                    "ALTER TABLE `game_mode_table` ADD COLUMN `corner_detection_mode` " +
                            "INTEGER NOT NULL DEFAULT 1"
                )
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Clear all stored image entries
                database.execSQL("DELETE FROM `image_table`")
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE `game_mode_table` ADD COLUMN `twitch_id` " +
                            "INTEGER NOT NULL DEFAULT 0"
                )
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get 100 for scale_factor and 0 for setting_enabled.
                database.execSQL(
                    "ALTER TABLE `game_mode_table` ADD COLUMN `scale_factor` " +
                            "INTEGER NOT NULL DEFAULT 100"
                )

                database.execSQL(
                    "ALTER TABLE `game_mode_table` ADD COLUMN `setting_enabled` " +
                            "INTEGER NOT NULL DEFAULT 0"
                )
            }
        }

        /**
         * Moves the modes column out of app_table into a new mode_table keyed by (package_name,
         * userId), then rebuilds app_table without modes. Example: app row ("com.x", 0, cat, time,
         * count, "m", inst) becomes mode_table row ("com.x", 0, "m") and app_table row ("com.x",
         * 0, cat, time, count, inst).
         */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Removes any earlier mode_table so the CREATE TABLE below does not fail on an
                // existing name.
                database.execSQL(
                    "DROP TABLE IF EXISTS mode_table"
                )

                database.execSQL(
                    "CREATE TABLE app_table_copy " +
                            "(package_name TEXT NOT NULL," +
                            "userId INTEGER NOT NULL DEFAULT 0," +
                            "category INTEGER NOT NULL DEFAULT 0," +
                            "last_used_time INTEGER NOT NULL DEFAULT -1," +
                            "counter INTEGER NOT NULL DEFAULT 0," +
                            "install_time INTEGER," +
                            "PRIMARY KEY (package_name, userId)" +
                            ")"
                )

                database.execSQL(
                    "CREATE TABLE mode_table " +
                            "(package_name TEXT NOT NULL," +
                            "userId INTEGER NOT NULL DEFAULT 0," +
                            "modes TEXT NOT NULL," +
                            "PRIMARY KEY (package_name, userId)" +
                            ")"
                )

                // Must run before app_table is dropped, since it reads modes from it; OR REPLACE
                // means a later row with the same key overwrites an earlier one instead of
                // aborting the migration.
                database.execSQL(
                    "INSERT OR REPLACE INTO mode_table (package_name,userId,modes)\n " +
                            "SELECT package_name,userId,modes FROM app_table"
                )

                database.execSQL(
                    "INSERT OR REPLACE INTO app_table_copy (package_name,userId,category,last_used_time,counter,install_time)\n " +
                            "SELECT package_name,userId,category,last_used_time,counter,install_time FROM app_table"
                )

                // Drop and rename only after both copies are filled, so the renamed table takes
                // the app_table name Room expects.
                database.execSQL("DROP TABLE app_table")
                database.execSQL("ALTER TABLE app_table_copy RENAME TO app_table")
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get 0 for wifi_low_latency.
                database.execSQL(
                    "ALTER TABLE `game_mode_table` ADD COLUMN `wifi_low_latency` " +
                            "INTEGER NOT NULL DEFAULT 0"
                )
            }
        }

        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get -1 for last_toast_time; this is the last step, and its end
                // version must equal the version in the @Database annotation.
                database.execSQL(
                    "ALTER TABLE `game_mode_table` ADD COLUMN `last_toast_time` " +
                            "INTEGER NOT NULL DEFAULT -1"
                )
            }
        }
    }
}
