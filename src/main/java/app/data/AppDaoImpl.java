/*
 * Persists four kinds of per-package rows in a Room database. Writes go through insertion and
 * update adapters or pooled delete and update statements built once in the constructor. Each write
 * runs in a transaction that commits only when the statement completes. Reads come as LiveData
 * that the invalidation tracker reruns when its table changes, as suspending one-shot queries run
 * through CoroutinesRoom.execute, or as one blocking query. Every read maps cursor columns by name
 * into entity constructors, and one AppTypeConverters instance translates pairs, dates and mode
 * sets both ways.
 */
package app.data;

import kotlin.Pair;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * DAO over four tables: game_mode_table, app_table, image_table and mode_table. Every write runs
 * in its own transaction. Every read looks up cursor columns by name, so column order in the
 * tables does not matter, but the column name strings here must match the schema exactly.
 */
public final class AppDaoImpl extends AppDao {
    /**
     * The database every adapter, shared statement and query in this class runs against. All
     * transactions begin and end on it, and its invalidation tracker drives the LiveData reads.
     */
    private final RoomDatabase database;
    /**
     * Insertion adapters compile their INSERT once and rebind it for each entity. Parameters are
     * positional and 1-based, so each bind order below must follow the column list in its
     * createQuery.
     */
    private final EntityInsertionAdapter gameModeInsertionAdapter;
    /**
     * Each insertion adapter is reused for every insert of its entity type. insert acquires the
     * compiled statement, calls the matching bind, executes it and hands the statement back.
     */
    private final EntityInsertionAdapter appInsertionAdapter;
    private final EntityInsertionAdapter imageInsertionAdapter;
    private final EntityInsertionAdapter modeInsertionAdapter;
    /**
     * Update adapters bind the SET values first, then the WHERE key taken from the same entity. An
     * update can therefore only rewrite the row whose key the entity already carries; it cannot
     * move a row to a new key.
     */
    private final EntityDeletionOrUpdateAdapter gameModeUpdateAdapter;
    /**
     * Each update adapter's handle binds one entity, executes the UPDATE and returns the number of
     * rows changed.
     */
    private final EntityDeletionOrUpdateAdapter appUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter imageUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter modeUpdateAdapter;
    /**
     * Shared statements are pooled. A caller must acquire, bind, execute and then release,
     * otherwise the compiled statement is not handed back for reuse.
     */
    private final SharedSQLiteStatement deleteAppStatement;
    /**
     * These statements hold only placeholders. Each method binds its own values after acquire and
     * before executeUpdateDelete, so one compiled statement serves every call.
     */
    private final SharedSQLiteStatement deleteModeStatement;
    private final SharedSQLiteStatement deleteImageStatement;
    private final SharedSQLiteStatement deleteGameModeStatement;
    private final SharedSQLiteStatement updateCounterStatement;
    private final SharedSQLiteStatement updateCounterForUserStatement;
    /**
     * One converter instance serves every adapter and query in this DAO. The write and read paths
     * must use matching pairs (pairToString/stringToPair, dateToTimestamp/timestampToDate) or
     * stored values will not read back as written.
     */
    private final AppTypeConverters converters = new AppTypeConverters();

    /**
     * Only constructs the adapters and statements; no SQL is executed until one of the methods
     * below is called.
     */
    public AppDaoImpl(RoomDatabase database) {
        this.database = database;
        // INSERT OR ABORT: a row that violates a table constraint makes the statement throw,
        // rather than replacing the existing row or being skipped.
        this.gameModeInsertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The column list, the number of placeholders and the bind order must change
                // together: fourteen columns, fourteen question marks, and parameters 1 to 14 in
                // both game mode adapters.
                return "INSERT OR ABORT INTO `game_mode_table` (`package_name`,`toolkit_position`,`vb_controls`,`al_controls`,`display_enhancement_state`,`touch_sensitivity_state`,`high_performance_state`,`display_refresh_rate`,`corner_detection_mode`,`twitch_id`,`scale_factor`,`setting_enabled`,`wifi_low_latency`,`last_toast_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                // Untyped entry point that the adapter invokes. The cast to GameModeEntity throws
                // ClassCastException for any other type before anything is bound.
                bind(statement, (GameModeEntity) value);
            }

            // Binds 14 values in the order of the column list above. Nullable text fields get
            // bindNull when null; primitive fields are always bound.
            public void bind(SupportSQLiteStatement statement, GameModeEntity value) {
                // package_name is the only key game_mode_table is updated, read and deleted by in
                // this class, so the value bound here decides which row those later calls find.
                if (value.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageName());
                }

                // The toolkit position is stored as text produced by the converter; a null result
                // is stored as NULL.
                String _tmp = AppDaoImpl.this.converters.pairToString(value.getToolkitPosition());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }

                if (value.getVbControls() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getVbControls());
                }

                if (value.getAlControls() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getAlControls());
                }

                // Parameters 5 to 12 come from int getters and are widened to long by bindLong, so
                // every int value, negatives included, is stored exactly.
                statement.bindLong(5, value.getDisplayEnhancementState());
                statement.bindLong(6, value.getTouchSensitivityState());
                statement.bindLong(7, value.getHighPerformanceState());
                statement.bindLong(8, value.getDisplayRefreshRate());
                statement.bindLong(9, value.getCornerDetectionMode());
                statement.bindLong(10, value.getTwitchID());
                statement.bindLong(11, value.getScaleFactor());
                statement.bindLong(12, value.getSettingEnabled());
                // The flag is stored as 1 or 0. Readers treat any non-zero value as true.
                statement.bindLong(13, value.getWifiLowLatency() ? 1 : 0);
                // Already a long, so it is bound without a cast.
                statement.bindLong(14, value.getLastToastTime());
            }
        };
        // install_time goes through dateToTimestamp, and a null result is bound as NULL. A missing
        // date therefore stays NULL in the column rather than becoming 0.
        this.appInsertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // Six columns and six placeholders, bound in the same order: package name, user
                // id, category, last used time, counter and install time.
                return "INSERT OR ABORT INTO `app_table` (`package_name`,`userId`,`category`,`last_used_time`,`counter`,`install_time`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                // Casts to AppInfoEntity; any other type fails with ClassCastException before
                // binding starts.
                bind(statement, (AppInfoEntity) value);
            }

            public void bind(SupportSQLiteStatement statement, AppInfoEntity value) {
                if (value.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageName());
                }

                // These four are primitives, so they are never NULL in the inserted row. A row
                // inserted with counter 0 reaches 3 after three updateLastUsedTime calls for its
                // package and user.
                statement.bindLong(2, value.getUserId());
                statement.bindLong(3, value.getCategory());
                statement.bindLong(4, value.getLastUsedTime());
                statement.bindLong(5, value.getCounter());
                Long _tmp = AppDaoImpl.this.converters.dateToTimestamp(value.getInstallTime());
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp.longValue());
                }

            }
        };
        // All three image_table columns are text, and each is bound as NULL when the entity field
        // is null.
        this.imageInsertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // Three placeholders for package_name, iconURL and iconB64, bound as text or NULL
                // with no conversion.
                return "INSERT OR ABORT INTO `image_table` (`package_name`,`iconURL`,`iconB64`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (ImageEntity) value);
            }

            public void bind(SupportSQLiteStatement statement, ImageEntity value) {
                if (value.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageName());
                }

                if (value.getIconURL() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getIconURL());
                }

                if (value.getIconB64() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getIconB64());
                }

            }
        };
        // modes is stored as the raw string held by the entity. userId is a primitive and is
        // always bound.
        this.modeInsertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // package_name and userId together form the key that updateAppMode, deleteAppMode
                // and getModeByPackage use for this table.
                return "INSERT OR ABORT INTO `mode_table` (`package_name`,`userId`,`modes`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (ModeEntity) value);
            }

            public void bind(SupportSQLiteStatement statement, ModeEntity value) {
                if (value.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageName());
                }

                statement.bindLong(2, value.getUserId());
                if (value.getModes() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getModes());
                }

            }
        };
        // game_mode_table rows are matched by package_name alone. Parameter 15 repeats the package
        // name as the WHERE key.
        this.gameModeUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The SET list includes package_name itself. The same entity supplies parameter 1
                // and WHERE value 15, so the key is rewritten to the value it already has.
                return "UPDATE OR ABORT `game_mode_table` SET `package_name` = ?,`toolkit_position` = ?,`vb_controls` = ?,`al_controls` = ?,`display_enhancement_state` = ?,`touch_sensitivity_state` = ?,`high_performance_state` = ?,`display_refresh_rate` = ?,`corner_detection_mode` = ?,`twitch_id` = ?,`scale_factor` = ?,`setting_enabled` = ?,`wifi_low_latency` = ?,`last_toast_time` = ? WHERE `package_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (GameModeEntity) value);
            }

            public void bind(SupportSQLiteStatement statement, GameModeEntity value) {
                if (value.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageName());
                }

                // Uses the same pairToString as the insert path, so a row read back after an
                // update decodes the same way as one read after an insert.
                String _tmp = AppDaoImpl.this.converters.pairToString(value.getToolkitPosition());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }

                if (value.getVbControls() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getVbControls());
                }

                if (value.getAlControls() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getAlControls());
                }

                statement.bindLong(5, value.getDisplayEnhancementState());
                statement.bindLong(6, value.getTouchSensitivityState());
                statement.bindLong(7, value.getHighPerformanceState());
                statement.bindLong(8, value.getDisplayRefreshRate());
                statement.bindLong(9, value.getCornerDetectionMode());
                statement.bindLong(10, value.getTwitchID());
                statement.bindLong(11, value.getScaleFactor());
                statement.bindLong(12, value.getSettingEnabled());
                // Encoded as 1 for true and 0 for false, the same as on insert.
                statement.bindLong(13, value.getWifiLowLatency() ? 1 : 0);
                statement.bindLong(14, value.getLastToastTime());
                // WHERE key. A null package name binds NULL, and because NULL = NULL is never true
                // in SQL, no row is updated in that case.
                if (value.getPackageName() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getPackageName());
                }

            }
        };
        // app_table rows are matched by package_name and userId together, so the same package can
        // hold one row per user.
        this.appUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Eight placeholders: six SET values, then the two WHERE values. Example: an
                // entity for package p and user 10 rewrites only the row keyed (p, 10), and the
                // (p, 0) row stays as it was.
                return "UPDATE OR ABORT `app_table` SET `package_name` = ?,`userId` = ?,`category` = ?,`last_used_time` = ?,`counter` = ?,`install_time` = ? WHERE `package_name` = ? AND `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (AppInfoEntity) value);
            }

            public void bind(SupportSQLiteStatement statement, AppInfoEntity value) {
                if (value.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageName());
                }

                // Every column is overwritten from the entity, so fields the caller did not mean
                // to change must already hold the stored values; for example, a stale counter of 4
                // replaces a stored 7.
                statement.bindLong(2, value.getUserId());
                statement.bindLong(3, value.getCategory());
                statement.bindLong(4, value.getLastUsedTime());
                statement.bindLong(5, value.getCounter());
                // A null install time rewrites install_time to NULL on update rather than keeping
                // the stored date.
                Long _tmp = AppDaoImpl.this.converters.dateToTimestamp(value.getInstallTime());
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp.longValue());
                }

                // Parameters 7 and 8 repeat the package name and user id for the WHERE clause and
                // must stay after the six SET values.
                if (value.getPackageName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getPackageName());
                }

                statement.bindLong(8, value.getUserId());
            }
        };
        // image_table rows are matched by package_name only. Parameter 4 repeats it for the WHERE
        // clause.
        this.imageUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The WHERE uses package_name alone, so every image_table row with that name
                // receives the same iconURL and iconB64.
                return "UPDATE OR ABORT `image_table` SET `package_name` = ?,`iconURL` = ?,`iconB64` = ? WHERE `package_name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (ImageEntity) value);
            }

            public void bind(SupportSQLiteStatement statement, ImageEntity value) {
                if (value.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageName());
                }

                if (value.getIconURL() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getIconURL());
                }

                if (value.getIconB64() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getIconB64());
                }

                if (value.getPackageName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPackageName());
                }

            }
        };
        // mode_table rows are matched by package_name and userId. Parameters 4 and 5 repeat them
        // for the WHERE clause.
        this.modeUpdateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `mode_table` SET `package_name` = ?,`userId` = ?,`modes` = ? WHERE `package_name` = ? AND `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (ModeEntity) value);
            }

            public void bind(SupportSQLiteStatement statement, ModeEntity value) {
                if (value.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPackageName());
                }

                statement.bindLong(2, value.getUserId());
                // modes is replaced as a whole by the entity's text; nothing is merged with the
                // stored value.
                if (value.getModes() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getModes());
                }

                if (value.getPackageName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPackageName());
                }

                statement.bindLong(5, value.getUserId());
            }
        };
        // Removes the app_table row for one package and user. A null package name matches no row.
        this.deleteAppStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The lowercase userid still names the userId column, because SQLite column names
                // are case-insensitive.
                return "DELETE FROM app_table WHERE package_name = ? and userid =?";
            }
        };
        // Removes the mode_table row for one package and user. A null package name matches no row.
        this.deleteModeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM mode_table WHERE package_name = ? and userid =?";
            }
        };
        // Removes every image_table row with this package name.
        this.deleteImageStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only one placeholder, so this delete has no per-user form.
                return "DELETE FROM image_table WHERE package_name = ?";
            }
        };
        // Removes every game_mode_table row with this package name, whatever user it was created
        // for.
        this.deleteGameModeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM game_mode_table WHERE package_name = ?";
            }
        };
        // Adds 1 to counter and stamps last_used_time on every app_table row with the package,
        // across all users.
        this.updateCounterStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE app_table SET counter = counter + 1 , last_used_time = ? WHERE package_name = ?";
            }
        };
        // Same as above, but limited to the row of a single user.
        this.updateCounterForUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameter order: 1 is last_used_time, 2 package_name, 3 userid.
                // updateLastUsedTime binds in exactly this order.
                return "UPDATE app_table SET counter = counter + 1 , last_used_time = ? WHERE package_name = ? and userid =?";
            }
        };
    }

    /**
     * Inserts one app_table row. If the insert throws, setTransactionSuccessful is skipped and
     * endTransaction in the finally block rolls back. assertNotSuspendingTransaction fails fast if
     * this blocking call is made from inside a suspending transaction.
     */
    @Override
    public void insertAppInfo(final AppInfoEntity appInfo) {
        // The assertion runs before beginTransaction, so a failed check opens no transaction and
        // leaves nothing to roll back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // Each call commits on its own. Several calls in a row are separate transactions, so a
            // failure in a later one does not undo an earlier one.
            this.appInsertionAdapter.insert(appInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Inserts one game_mode_table row. A constraint violation throws and the transaction rolls
     * back.
     */
    @Override
    public void insertGameMode(final GameModeEntity gameMode) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // updateGameMode never creates rows, so this is the only method here that makes a
            // game_mode_table row exist.
            this.gameModeInsertionAdapter.insert(gameMode);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Inserts one image_table row. A constraint violation throws and the transaction rolls back.
     */
    @Override
    public void insertImage(final ImageEntity image) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // updateImage, deleteImage and getImageByPackage match by package_name alone, so a
            // second row with the same name is rewritten or removed together with the first.
            this.imageInsertionAdapter.insert(image);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Inserts one mode_table row. A constraint violation throws and the transaction rolls back.
     */
    @Override
    public void insertAppMode(final ModeEntity mode) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // This is the only method here that creates mode_table rows. updateAppMode and
            // deleteAppMode act only on a row inserted earlier with the same package name and
            // user.
            this.modeInsertionAdapter.insert(mode);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Rewrites the app_table row matching the entity's package name and user id. When no row
     * matches, nothing changes and no error is raised.
     */
    @Override
    public void updateAppInfo(final AppInfoEntity appInfo) {
        // As with the inserts, an update that throws is rolled back and the exception reaches the
        // caller.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // Once this commits, getAllInfoLive observers rerun their query, since app_table is
            // the table they watch.
            this.appUpdateAdapter.handle(appInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Writes a GameModeEntity back to game_mode_table, matched by package name. A missing row is
     * not created.
     */
    @Override
    public void updateGameMode(final GameModeEntity gameMode) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The adapter keys on package_name alone, so the entity's package name must match a
            // stored row. With a null name nothing matches.
            this.gameModeUpdateAdapter.handle(gameMode);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Writes an ImageEntity back to image_table, matched by package name. A missing row is not
     * created.
     */
    @Override
    public void updateImage(final ImageEntity image) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // Null fields in the entity overwrite stored values: an ImageEntity with a null
            // iconB64 clears iconB64 in the matched rows.
            this.imageUpdateAdapter.handle(image);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Writes a ModeEntity back to mode_table, matched by package name and user id. A missing row
     * is not created.
     */
    @Override
    public void updateAppMode(final ModeEntity mode) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // Rows of the same package under other users keep their own modes, since the WHERE
            // also binds userId.
            this.modeUpdateAdapter.handle(mode);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Increments counter by 1 and sets last_used_time for one package and user. For example,
     * counter 4 becomes 5 and last_used_time takes the given value. If no row matches, no row is
     * created and the call returns silently.
     */
    @Override
    public void updateLastUsedTime(String packageName, long lastUsedTime, int userId) {
        // Checked before the statement is acquired, so a call from inside a suspending transaction
        // fails before any statement is taken.
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts, so the finally block
        // below must still release it even though binding happens outside the try.
        SupportSQLiteStatement _stmt = this.updateCounterForUserStatement.acquire();
        // last_used_time is the value getLastUsedAppByMode orders by, newest first. A row holding
        // -1 there is excluded from that query.
        _stmt.bindLong(1, lastUsedTime);
        if (packageName == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, packageName);
        }

        // Binding userId limits the increment to that user's row.
        _stmt.bindLong(3, userId);
        this.database.beginTransaction();

        try {
            // executeUpdateDelete returns the number of rows changed. The count is not checked, so
            // zero matching rows still ends in a normal commit.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction, inside finally, so the pooled statement is returned
            // even when the update throws.
            this.updateCounterForUserStatement.release(_stmt);
        }

    }

    /**
     * Touches app_table only. The mode_table row for the same package and user is left in place.
     */
    @Override
    public void deleteAppInfo(String packageName, int userId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteAppStatement.acquire();
        if (packageName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, packageName);
        }

        // Both key parts are bound, so rows of the same package under other users remain.
        _stmt.bindLong(2, userId);
        this.database.beginTransaction();

        try {
            // After the commit, getAllInfoLive observers rerun, because app_table is the table
            // they watch.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAppStatement.release(_stmt);
        }

    }

    /**
     * Deletes from game_mode_table only, removing all rows for the package.
     */
    @Override
    public void deleteGameMode(String packageName) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteGameModeStatement.acquire();
        if (packageName == null) {
            _stmt.bindNull(1);
        } else {
            // A null package name is bound as NULL, and package_name = NULL matches nothing, so no
            // row is removed.
            _stmt.bindString(1, packageName);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteGameModeStatement.release(_stmt);
        }

    }

    /**
     * Deletes the image_table rows for the package.
     */
    @Override
    public void deleteImage(String packageName) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteImageStatement.acquire();
        if (packageName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, packageName);
        }

        this.database.beginTransaction();

        try {
            // Removes every matching row in one statement; getAllImagesLive observers rerun after
            // the commit.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteImageStatement.release(_stmt);
        }

    }

    /**
     * Deletes the mode_table row for one package and user. app_table is not touched.
     */
    @Override
    public void deleteAppMode(String packageName, int userId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteModeStatement.acquire();
        if (packageName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, packageName);
        }

        _stmt.bindLong(2, userId);
        this.database.beginTransaction();

        try {
            // Both LiveData readers of mode_table, getAllModesLive and getModesLiveByMode, rerun
            // after this delete commits.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteModeStatement.release(_stmt);
        }

    }

    /**
     * LiveData over all app_table rows. The Callable runs again every time app_table is
     * invalidated, and it reuses the same query object on each run.
     */
    @Override
    public LiveData getAllInfoLive() {
        // Acquired once per LiveData and shared by every rerun. The query has zero arguments, so
        // nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM app_table", 0);
        // The false argument runs each recomputation outside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"app_table"}, false, new Callable() {
            @Override
            protected void finalize() {
                // Release waits until the Callable is garbage collected, because the LiveData may
                // rerun the same query at any time while it exists.
                _statement.release();
            }

            @Override
            public List call() throws Exception {
                // A fresh cursor is opened on each run and closed in the finally block. The
                // statement stays open for the next rerun.
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                List _result;
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a named column is
                    // absent, so a renamed column fails here instead of reading a wrong index.
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    int _cursorIndexOfLastUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_time");
                    int _cursorIndexOfCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "counter");
                    int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "install_time");
                    // The list is presized from the row count. An empty table yields an empty
                    // list, never null.
                    _result = new ArrayList(_cursor.getCount());

                    while(true) {
                        while(_cursor.moveToNext()) {
                            AppInfoEntity _item;
                            String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }

                            // Primitive columns are read without an isNull check, so a NULL in one
                            // of them reads as 0.
                            int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                            int _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                            long _tmpLastUsedTime = _cursor.getLong(_cursorIndexOfLastUsedTime);
                            int _tmpCounter = _cursor.getInt(_cursorIndexOfCounter);
                            Long _tmp;
                            if (_cursor.isNull(_cursorIndexOfInstallTime)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfInstallTime);
                            }

                            // A NULL install_time reaches the converter as a null Long.
                            Date _tmpInstallTime = AppDaoImpl.this.converters.timestampToDate(_tmp);
                            // Rows are appended in cursor order. The query has no ORDER BY, so the
                            // list order is whatever SQLite returns.
                            _item = new AppInfoEntity(_tmpPackageName, _tmpUserId, _tmpCategory, _tmpLastUsedTime, _tmpCounter, _tmpInstallTime);
                            _result.add(_item);
                        }

                        return _result;
                    }
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * One-shot suspending read of all app_table rows. The statement is used once, so it is
     * released together with the cursor in the finally block.
     */
    @Override
    public Object getAppInfoList(Continuation $completion) {
        // Each call acquires its own query object, so concurrent calls share no binds or state.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM app_table", 0);
        // CoroutinesRoom.execute receives this signal and cancels it when the calling coroutine is
        // cancelled.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Called from Java, the suspend function takes $completion and may return
        // COROUTINE_SUSPENDED. In that case the list is delivered when the Callable finishes.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public List call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                List _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    int _cursorIndexOfLastUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_time");
                    int _cursorIndexOfCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "counter");
                    int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "install_time");
                    _result = new ArrayList(_cursor.getCount());

                    while(true) {
                        while(_cursor.moveToNext()) {
                            AppInfoEntity _item;
                            String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }

                            int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                            int _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                            long _tmpLastUsedTime = _cursor.getLong(_cursorIndexOfLastUsedTime);
                            int _tmpCounter = _cursor.getInt(_cursorIndexOfCounter);
                            Long _tmp;
                            if (_cursor.isNull(_cursorIndexOfInstallTime)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfInstallTime);
                            }

                            // Uses the same Long-to-Date conversion as getAllInfoLive, so both
                            // readers produce equal install times for the same row.
                            Date _tmpInstallTime = AppDaoImpl.this.converters.timestampToDate(_tmp);
                            _item = new AppInfoEntity(_tmpPackageName, _tmpUserId, _tmpCategory, _tmpLastUsedTime, _tmpCounter, _tmpInstallTime);
                            _result.add(_item);
                        }

                        return _result;
                    }
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Suspending read of all mode_table rows. modes is returned as the raw stored text; it is not
     * parsed into a set here.
     */
    @Override
    public Object getModeList(Continuation $completion) {
        // No filter and no ORDER BY: every mode_table row for every user, in SQLite's order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mode_table", 0);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public List call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                List _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfModes = CursorUtil.getColumnIndexOrThrow(_cursor, "modes");
                    _result = new ArrayList(_cursor.getCount());

                    while(true) {
                        while(_cursor.moveToNext()) {
                            ModeEntity _item;
                            String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }

                            int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                            String _tmpModes;
                            if (_cursor.isNull(_cursorIndexOfModes)) {
                                _tmpModes = null;
                            } else {
                                _tmpModes = _cursor.getString(_cursorIndexOfModes);
                            }

                            _item = new ModeEntity(_tmpPackageName, _tmpUserId, _tmpModes);
                            _result.add(_item);
                        }

                        return _result;
                    }
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Runs the same query and mapping as getModeList: all mode_table rows as ModeEntity.
     */
    @Override
    public Object getAllModes(Continuation $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mode_table", 0);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public List call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                List _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfModes = CursorUtil.getColumnIndexOrThrow(_cursor, "modes");
                    _result = new ArrayList(_cursor.getCount());

                    while(true) {
                        while(_cursor.moveToNext()) {
                            ModeEntity _item;
                            String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }

                            int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                            String _tmpModes;
                            if (_cursor.isNull(_cursorIndexOfModes)) {
                                _tmpModes = null;
                            } else {
                                _tmpModes = _cursor.getString(_cursorIndexOfModes);
                            }

                            _item = new ModeEntity(_tmpPackageName, _tmpUserId, _tmpModes);
                            _result.add(_item);
                        }

                        return _result;
                    }
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Runs the same query and mapping as getAppInfoList: all app_table rows as AppInfoEntity.
     */
    @Override
    public Object getAllAppInfos(Continuation $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM app_table", 0);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public List call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                List _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    int _cursorIndexOfLastUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_time");
                    int _cursorIndexOfCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "counter");
                    int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "install_time");
                    _result = new ArrayList(_cursor.getCount());

                    while(true) {
                        while(_cursor.moveToNext()) {
                            AppInfoEntity _item;
                            String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }

                            int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                            int _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                            long _tmpLastUsedTime = _cursor.getLong(_cursorIndexOfLastUsedTime);
                            int _tmpCounter = _cursor.getInt(_cursorIndexOfCounter);
                            Long _tmp;
                            if (_cursor.isNull(_cursorIndexOfInstallTime)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfInstallTime);
                            }

                            Date _tmpInstallTime = AppDaoImpl.this.converters.timestampToDate(_tmp);
                            _item = new AppInfoEntity(_tmpPackageName, _tmpUserId, _tmpCategory, _tmpLastUsedTime, _tmpCounter, _tmpInstallTime);
                            _result.add(_item);
                        }

                        return _result;
                    }
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Blocking read on the caller's thread. It returns full GameModeEntity rows from
     * game_mode_table, not only the package names. The cursor and statement are both released in
     * the finally block.
     */
    @Override
    public List getAllGameModes() {
        String _sql = "SELECT * FROM game_mode_table";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, (CancellationSignal)null);

        try {
            // Fourteen name lookups, one for each column the adapters write. Renaming a column
            // means changing it here, in getGameModeByPackage and in both game mode adapters.
            int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            int _cursorIndexOfToolkitPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "toolkit_position");
            int _cursorIndexOfVbControls = CursorUtil.getColumnIndexOrThrow(_cursor, "vb_controls");
            int _cursorIndexOfAlControls = CursorUtil.getColumnIndexOrThrow(_cursor, "al_controls");
            int _cursorIndexOfDisplayEnhancementState = CursorUtil.getColumnIndexOrThrow(_cursor, "display_enhancement_state");
            int _cursorIndexOfTouchSensitivityState = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_sensitivity_state");
            int _cursorIndexOfHighPerformanceState = CursorUtil.getColumnIndexOrThrow(_cursor, "high_performance_state");
            int _cursorIndexOfDisplayRefreshRate = CursorUtil.getColumnIndexOrThrow(_cursor, "display_refresh_rate");
            int _cursorIndexOfCornerDetectionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "corner_detection_mode");
            int _cursorIndexOfTwitchID = CursorUtil.getColumnIndexOrThrow(_cursor, "twitch_id");
            int _cursorIndexOfScaleFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_factor");
            int _cursorIndexOfSettingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_enabled");
            int _cursorIndexOfWifiLowLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_low_latency");
            int _cursorIndexOfLastToastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_toast_time");
            // Presized to the row count, so the list does not grow while rows are added.
            List _result = new ArrayList(_cursor.getCount());

            while(_cursor.moveToNext()) {
                GameModeEntity _item;
                String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }

                String _tmp;
                if (_cursor.isNull(_cursorIndexOfToolkitPosition)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfToolkitPosition);
                }

                // The stored text is decoded back by the converter. A NULL column is passed in as
                // null.
                Pair<Integer, Integer> _tmpToolkitPosition = this.converters.stringToPair(_tmp);
                String _tmpVbControls;
                if (_cursor.isNull(_cursorIndexOfVbControls)) {
                    _tmpVbControls = null;
                } else {
                    _tmpVbControls = _cursor.getString(_cursorIndexOfVbControls);
                }

                String _tmpAlControls;
                if (_cursor.isNull(_cursorIndexOfAlControls)) {
                    _tmpAlControls = null;
                } else {
                    _tmpAlControls = _cursor.getString(_cursorIndexOfAlControls);
                }

                int _tmpDisplayEnhancementState = _cursor.getInt(_cursorIndexOfDisplayEnhancementState);
                int _tmpTouchSensitivityState = _cursor.getInt(_cursorIndexOfTouchSensitivityState);
                int _tmpHighPerformanceState = _cursor.getInt(_cursorIndexOfHighPerformanceState);
                // The state columns are read as ints, matching the int getters bound on write.
                int _tmpDisplayRefreshRate = _cursor.getInt(_cursorIndexOfDisplayRefreshRate);
                int _tmpCornerDetectionMode = _cursor.getInt(_cursorIndexOfCornerDetectionMode);
                int _tmpTwitchID = _cursor.getInt(_cursorIndexOfTwitchID);
                int _tmpScaleFactor = _cursor.getInt(_cursorIndexOfScaleFactor);
                int _tmpSettingEnabled = _cursor.getInt(_cursorIndexOfSettingEnabled);
                // Any non-zero stored value reads as true, matching the 1/0 written by the
                // adapters.
                boolean _tmpWifiLowLatency = _cursor.getInt(_cursorIndexOfWifiLowLatency) != 0;
                // Read as a long, the width it was bound with, so large values survive the round
                // trip.
                long _tmpLastToastTime = _cursor.getLong(_cursorIndexOfLastToastTime);
                // Arguments follow GameModeEntity's constructor order. Several neighbours are
                // ints, so swapping two would still compile while mixing up the stored settings.
                _item = new GameModeEntity(_tmpPackageName, _tmpToolkitPosition, _tmpVbControls, _tmpAlControls, _tmpDisplayEnhancementState, _tmpTouchSensitivityState, _tmpHighPerformanceState, _tmpDisplayRefreshRate, _tmpCornerDetectionMode, _tmpTwitchID, _tmpScaleFactor, _tmpSettingEnabled, _tmpWifiLowLatency, _tmpLastToastTime);
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * LiveData over image_table, rerun only when image_table is invalidated. The query is released
     * on finalize, the cursor after every run.
     */
    @Override
    public LiveData getAllImagesLive() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM image_table", 0);
        // insertImage, updateImage and deleteImage are the methods here that write image_table and
        // so cause a rerun.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"image_table"}, false, new Callable() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                List _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURL");
                    int _cursorIndexOfIconB64 = CursorUtil.getColumnIndexOrThrow(_cursor, "iconB64");
                    _result = new ArrayList(_cursor.getCount());

                    // The inner loop returns once the cursor is exhausted, so the outer loop never
                    // repeats. An empty table gives an empty list.
                    while(true) {
                        while(true) {
                            if (!_cursor.moveToNext()) {
                                return _result;
                            }

                            ImageEntity _item;
                            String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }

                            String _tmpIconURL;
                            if (_cursor.isNull(_cursorIndexOfIconURL)) {
                                _tmpIconURL = null;
                            } else {
                                _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
                            }

                            String _tmpIconB64;
                            if (_cursor.isNull(_cursorIndexOfIconB64)) {
                                _tmpIconB64 = null;
                            } else {
                                _tmpIconB64 = _cursor.getString(_cursorIndexOfIconB64);
                            }

                            // All three fields are text, and each may be null in the entity.
                            _item = new ImageEntity(_tmpPackageName, _tmpIconURL, _tmpIconB64);
                            _result.add(_item);
                        }
                    }
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * LiveData over mode_table, rerun only when mode_table is invalidated. The query is released
     * on finalize, the cursor after every run.
     */
    @Override
    public LiveData getAllModesLive() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mode_table", 0);
        // insertAppMode, updateAppMode and deleteAppMode write mode_table and so cause a rerun.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"mode_table"}, false, new Callable() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                List _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfModes = CursorUtil.getColumnIndexOrThrow(_cursor, "modes");
                    _result = new ArrayList(_cursor.getCount());

                    while(true) {
                        while(true) {
                            if (!_cursor.moveToNext()) {
                                return _result;
                            }

                            ModeEntity _item;
                            String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }

                            int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                            String _tmpModes;
                            if (_cursor.isNull(_cursorIndexOfModes)) {
                                _tmpModes = null;
                            } else {
                                _tmpModes = _cursor.getString(_cursorIndexOfModes);
                            }

                            _item = new ModeEntity(_tmpPackageName, _tmpUserId, _tmpModes);
                            _result.add(_item);
                        }
                    }
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Suspending read of the single app_table row for a package and user. It returns null when no
     * row matches. Parameters are bound before execution, and the statement is released after that
     * one use.
     */
    @Override
    public Object getAppInfoByPackage(String packageName, int userId, Continuation $completion) {
        // Both arguments are bound on the calling thread before the query is handed to
        // CoroutinesRoom.execute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM app_table WHERE package_name = ? and userid =? LIMIT 1", 2);
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }

        _statement.bindLong(2, userId);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public AppInfoEntity call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                AppInfoEntity _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    int _cursorIndexOfLastUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_time");
                    int _cursorIndexOfCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "counter");
                    int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "install_time");
                    Long _tmp;
                    // LIMIT 1 plus moveToFirst means at most one row is mapped. Further rows, if
                    // any, are ignored.
                    if (_cursor.moveToFirst()) {
                        String _tmpPackageName;
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }

                        int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        int _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                        long _tmpLastUsedTime = _cursor.getLong(_cursorIndexOfLastUsedTime);
                        int _tmpCounter = _cursor.getInt(_cursorIndexOfCounter);
                        if (_cursor.isNull(_cursorIndexOfInstallTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfInstallTime);
                        }

                        Date _tmpInstallTime = AppDaoImpl.this.converters.timestampToDate(_tmp);
                        // The package name and user id are read from the row; for a match they
                        // equal the bound arguments.
                        _result = new AppInfoEntity(_tmpPackageName, _tmpUserId, _tmpCategory, _tmpLastUsedTime, _tmpCounter, _tmpInstallTime);
                    } else {
                        _result = null;
                    }

                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * LiveData of mode_table rows whose modes text contains the mode as a substring. The
     * integer is turned into text by the || concatenation; for example, mode 10 produces the
     * pattern '%10%'.
     */
    @Override
    public LiveData getModesLiveByMode(int mode) {
        // The match is on characters, not whole numbers: mode 1 also matches modes text containing
        // 12 or 31.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mode_table WHERE modes LIKE '%' || ? || '%'", 1);
        // Bound once here, so the mode stays fixed for the lifetime of this LiveData across
        // every rerun.
        _statement.bindLong(1, mode);
        // Watches the same table as getAllModesLive, so any mode_table write also reruns this
        // filtered query.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"mode_table"}, false, new Callable() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                List _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfModes = CursorUtil.getColumnIndexOrThrow(_cursor, "modes");
                    _result = new ArrayList(_cursor.getCount());

                    while(true) {
                        while(true) {
                            if (!_cursor.moveToNext()) {
                                return _result;
                            }

                            ModeEntity _item;
                            String _tmpPackageName;
                            if (_cursor.isNull(_cursorIndexOfPackageName)) {
                                _tmpPackageName = null;
                            } else {
                                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                            }

                            int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                            String _tmpModes;
                            if (_cursor.isNull(_cursorIndexOfModes)) {
                                _tmpModes = null;
                            } else {
                                _tmpModes = _cursor.getString(_cursorIndexOfModes);
                            }

                            _item = new ModeEntity(_tmpPackageName, _tmpUserId, _tmpModes);
                            _result.add(_item);
                        }
                    }
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Suspending read of one game_mode_table row by package name. It returns null when none
     * exists.
     */
    @Override
    public Object getGameModeByPackage(String packageName, Continuation $completion) {
        // LIMIT 1 on package_name with no ORDER BY: if several rows share the name, the query does
        // not fix which one is returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM game_mode_table WHERE package_name = ? LIMIT 1", 1);
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }

        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public GameModeEntity call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                GameModeEntity _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfToolkitPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "toolkit_position");
                    int _cursorIndexOfVbControls = CursorUtil.getColumnIndexOrThrow(_cursor, "vb_controls");
                    int _cursorIndexOfAlControls = CursorUtil.getColumnIndexOrThrow(_cursor, "al_controls");
                    int _cursorIndexOfDisplayEnhancementState = CursorUtil.getColumnIndexOrThrow(_cursor, "display_enhancement_state");
                    int _cursorIndexOfTouchSensitivityState = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_sensitivity_state");
                    int _cursorIndexOfHighPerformanceState = CursorUtil.getColumnIndexOrThrow(_cursor, "high_performance_state");
                    int _cursorIndexOfDisplayRefreshRate = CursorUtil.getColumnIndexOrThrow(_cursor, "display_refresh_rate");
                    int _cursorIndexOfCornerDetectionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "corner_detection_mode");
                    int _cursorIndexOfTwitchID = CursorUtil.getColumnIndexOrThrow(_cursor, "twitch_id");
                    int _cursorIndexOfScaleFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_factor");
                    int _cursorIndexOfSettingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_enabled");
                    int _cursorIndexOfWifiLowLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_low_latency");
                    int _cursorIndexOfLastToastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_toast_time");
                    String _tmpPackageName;
                    // Without a row, the result is null rather than an entity with default fields.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }

                        String _tmp;
                        if (_cursor.isNull(_cursorIndexOfToolkitPosition)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfToolkitPosition);
                        }

                        // Uses the same stringToPair as getAllGameModes, so the single and bulk
                        // reads decode toolkit_position the same way.
                        Pair<Integer, Integer> _tmpToolkitPosition = AppDaoImpl.this.converters.stringToPair(_tmp);
                        String _tmpVbControls;
                        if (_cursor.isNull(_cursorIndexOfVbControls)) {
                            _tmpVbControls = null;
                        } else {
                            _tmpVbControls = _cursor.getString(_cursorIndexOfVbControls);
                        }

                        String _tmpAlControls;
                        if (_cursor.isNull(_cursorIndexOfAlControls)) {
                            _tmpAlControls = null;
                        } else {
                            _tmpAlControls = _cursor.getString(_cursorIndexOfAlControls);
                        }

                        int _tmpDisplayEnhancementState = _cursor.getInt(_cursorIndexOfDisplayEnhancementState);
                        int _tmpTouchSensitivityState = _cursor.getInt(_cursorIndexOfTouchSensitivityState);
                        int _tmpHighPerformanceState = _cursor.getInt(_cursorIndexOfHighPerformanceState);
                        int _tmpDisplayRefreshRate = _cursor.getInt(_cursorIndexOfDisplayRefreshRate);
                        int _tmpCornerDetectionMode = _cursor.getInt(_cursorIndexOfCornerDetectionMode);
                        int _tmpTwitchID = _cursor.getInt(_cursorIndexOfTwitchID);
                        int _tmpScaleFactor = _cursor.getInt(_cursorIndexOfScaleFactor);
                        int _tmpSettingEnabled = _cursor.getInt(_cursorIndexOfSettingEnabled);
                        boolean _tmpWifiLowLatency = _cursor.getInt(_cursorIndexOfWifiLowLatency) != 0;
                        long _tmpLastToastTime = _cursor.getLong(_cursorIndexOfLastToastTime);
                        _result = new GameModeEntity(_tmpPackageName, _tmpToolkitPosition, _tmpVbControls, _tmpAlControls, _tmpDisplayEnhancementState, _tmpTouchSensitivityState, _tmpHighPerformanceState, _tmpDisplayRefreshRate, _tmpCornerDetectionMode, _tmpTwitchID, _tmpScaleFactor, _tmpSettingEnabled, _tmpWifiLowLatency, _tmpLastToastTime);
                    } else {
                        _result = null;
                    }

                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Suspending read of one image_table row by package name. It returns null when none exists.
     */
    @Override
    public Object getImageByPackage(String packageName, Continuation $completion) {
        // Keyed on package_name only, the same key updateImage and deleteImage use.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM image_table WHERE package_name = ? LIMIT 1", 1);
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }

        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public ImageEntity call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                ImageEntity _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "iconURL");
                    int _cursorIndexOfIconB64 = CursorUtil.getColumnIndexOrThrow(_cursor, "iconB64");
                    // An empty cursor makes moveToFirst return false, which yields the null result
                    // below.
                    if (_cursor.moveToFirst()) {
                        String _tmpPackageName;
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }

                        String _tmpIconURL;
                        if (_cursor.isNull(_cursorIndexOfIconURL)) {
                            _tmpIconURL = null;
                        } else {
                            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
                        }

                        String _tmpIconB64;
                        if (_cursor.isNull(_cursorIndexOfIconB64)) {
                            _tmpIconB64 = null;
                        } else {
                            _tmpIconB64 = _cursor.getString(_cursorIndexOfIconB64);
                        }

                        _result = new ImageEntity(_tmpPackageName, _tmpIconURL, _tmpIconB64);
                    } else {
                        _result = null;
                    }

                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns the most recently used app of a mode. A package qualifies only if it has rows for
     * the same package and user in both app_table and mode_table, its modes text contains the mode
     * as a substring, and its last_used_time is not -1. It returns null when nothing qualifies.
     */
    @Override
    public Object getLastUsedAppByMode(int mode, Continuation $completion) {
        // USING(package_name,userId) merges the shared key columns into one each, so the by-name
        // lookups below find a single package_name and a single userId column.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM app_table INNER JOIN mode_table USING(package_name,userId) where modes LIKE '%' || ? || '%' and last_used_time != -1 order by last_used_time desc LIMIT 1", 1);
        // The mode is bound once for the single run of this query. Example: mode 3 forms the
        // pattern '%3%' inside SQL.
        _statement.bindLong(1, mode);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public AppEntity call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                AppEntity _result;
                try {
                    // With the keys merged by USING, the other columns each come from one table:
                    // category, last_used_time, counter and install_time from app_table, and modes
                    // from mode_table.
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    int _cursorIndexOfLastUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_time");
                    int _cursorIndexOfCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "counter");
                    int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "install_time");
                    int _cursorIndexOfModes = CursorUtil.getColumnIndexOrThrow(_cursor, "modes");
                    Long _tmp;
                    // ORDER BY last_used_time desc with LIMIT 1 keeps only the newest qualifying
                    // row. Example: matches at times 500 and 900 yield the 900 row.
                    if (_cursor.moveToFirst()) {
                        String _tmpPackageName;
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }

                        int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        int _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
                        long _tmpLastUsedTime = _cursor.getLong(_cursorIndexOfLastUsedTime);
                        int _tmpCounter = _cursor.getInt(_cursorIndexOfCounter);
                        if (_cursor.isNull(_cursorIndexOfInstallTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfInstallTime);
                        }

                        // Converted exactly as in the other app_table readers, so install times
                        // agree across them.
                        Date _tmpInstallTime = AppDaoImpl.this.converters.timestampToDate(_tmp);
                        String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfModes)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfModes);
                        }

                        // modes is parsed into a set of integers here, unlike the ModeEntity
                        // readers, which keep the raw text.
                        Set _tmpModes = AppDaoImpl.this.converters.stringToIntSet(_tmp_1);
                        // AppEntity's constructor takes modes between category and last used time,
                        // unlike the column order of app_table's insert.
                        _result = new AppEntity(_tmpPackageName, _tmpUserId, _tmpCategory, _tmpModes, _tmpLastUsedTime, _tmpCounter, _tmpInstallTime);
                    } else {
                        _result = null;
                    }

                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Suspending read of the single mode_table row for a package and user. It returns null when no
     * row matches.
     */
    @Override
    public Object getModeByPackage(String packageName, int userId, Continuation $completion) {
        // Uses the same package-and-user key as updateAppMode and deleteAppMode, so it reads the
        // row those methods change.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mode_table WHERE package_name = ? and userid =? LIMIT 1", 2);
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }

        _statement.bindLong(2, userId);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public ModeEntity call() throws Exception {
                Cursor _cursor = DBUtil.query(AppDaoImpl.this.database, _statement, false, (CancellationSignal)null);

                ModeEntity _result;
                try {
                    int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfModes = CursorUtil.getColumnIndexOrThrow(_cursor, "modes");
                    if (_cursor.moveToFirst()) {
                        String _tmpPackageName;
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }

                        int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        String _tmpModes;
                        if (_cursor.isNull(_cursorIndexOfModes)) {
                            _tmpModes = null;
                        } else {
                            _tmpModes = _cursor.getString(_cursorIndexOfModes);
                        }

                        _result = new ModeEntity(_tmpPackageName, _tmpUserId, _tmpModes);
                    } else {
                        _result = null;
                    }

                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * The type converters this DAO requires: none. Returns the shared immutable empty list, so
     * callers that try to add to it get an UnsupportedOperationException.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
