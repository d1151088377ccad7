/*
 * Implements the contact DAO on a Room database. The constructor builds two entity adapters and
 * two shared update statements once, and every instance reuses them. Each write checks for a
 * suspending transaction, runs one statement inside a transaction, marks it successful and ends it
 * in finally. Each read acquires a query, runs it through DBUtil.query, maps every row by column
 * name into MllContactsEntity, then closes the cursor and releases the query in finally.
 * getLastUsedContact wraps the same mapping in a Callable for CoroutinesRoom, so the read finishes
 * through a continuation.
 */
package contacts;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class MllContactsDao_Impl extends MllContactsDao {
    /**
     * Deletes rows matching all three of lookUp, mobileNumber and accountType taken from the
     * entity passed to delete.
     */
    private final EntityDeletionOrUpdateAdapter<MllContactsEntity> __deletionAdapterOfMllContactsEntity;
    private final RoomDatabase __db;
    /**
     * Uses INSERT OR REPLACE, so inserting a row that clashes with an existing key replaces that
     * row instead of failing.
     */
    private final EntityInsertionAdapter<MllContactsEntity> __insertionAdapterOfMllContactsEntity;
    /**
     * Shared statements are compiled once and handed out by acquire. Each acquire must be paired
     * with release.
     */
    private final SharedSQLiteStatement __preparedStmtOfIncrementLaunchCount;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLastUsedTime;

    public MllContactsDao_Impl(RoomDatabase db) {
        this.__db = db;
        __insertionAdapterOfMllContactsEntity = new EntityInsertionAdapter<MllContactsEntity>(db) {
            @Override
            public String createQuery() {
                // The column list order fixes bind positions 1 to 10 in bind below, and the two
                // must be changed together.
                return "INSERT OR REPLACE INTO `mll_contacts_table` (`lookUp`,`rawContactId`,`displayName`,`photo_uri_string`,`starred`,`mobileNumber`,`accountType`,`contact_last_updated_timestamp`,`mll_launch_count`,`last_used_time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MllContactsEntity value) {
                // Nullable string getters bind SQL NULL. The int and long fields at positions 5
                // and 8 to 10 are always bound with bindLong.
                if (value.getLookUp() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getLookUp());
                }
                if (value.getRawContactId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getRawContactId());
                }
                if (value.getDisplayName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDisplayName());
                }
                if (value.getPhotoUriString() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPhotoUriString());
                }
                statement.bindLong(5, value.getStarred());
                if (value.getMobileNumber() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getMobileNumber());
                }
                if (value.getAccountType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAccountType());
                }
                statement.bindLong(8, value.getContactLastUpdatedTimestamp());
                statement.bindLong(9, value.getLaunchCount());
                statement.bindLong(10, value.getLastUsedTime());
            }
        };
        __deletionAdapterOfMllContactsEntity = new EntityDeletionOrUpdateAdapter<MllContactsEntity>(db) {
            @Override
            public String createQuery() {
                // The comparisons use `=`, and in SQL NULL = NULL is not true. An entity whose
                // lookUp, mobileNumber or accountType is null therefore deletes nothing.
                return "DELETE FROM `mll_contacts_table` WHERE `lookUp` = ? AND `mobileNumber` = ? AND `accountType` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MllContactsEntity value) {
                if (value.getLookUp() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getLookUp());
                }
                if (value.getMobileNumber() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getMobileNumber());
                }
                if (value.getAccountType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAccountType());
                }
            }
        };
        __preparedStmtOfUpdateLastUsedTime = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new time and parameters 2 to 4 are the key, which matches the
                // binding order in updateLastUsedTime.
                return "UPDATE mll_contacts_table SET last_used_time = ? WHERE lookup = ? and mobileNumber =? and accountType =?";
            }
        };
        __preparedStmtOfIncrementLaunchCount = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The filter uses only lookUp and accountType, so every mobile number of that
                // contact and account is incremented. For example, two rows for one contact with
                // counts 3 and 5 become 4 and 6.
                return "UPDATE mll_contacts_table SET mll_launch_count = mll_launch_count + 1 WHERE lookUp=? AND accountType=?";
            }
        };
    }

    /**
     * Returns an empty list because every mapped column is a plain string or integer and needs no
     * type converter.
     */
    public static List<?> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(MllContactsEntity mllContactsEntity) {
        // Room rejects this blocking call while a suspending transaction is active on this
        // database.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // transaction back.
        try {
            this.__insertionAdapterOfMllContactsEntity.insert(mllContactsEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(MllContactsEntity mllContactsEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the three key fields and runs the delete. The affected-row count it
            // produces is not used.
            this.__deletionAdapterOfMllContactsEntity.handle(mllContactsEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateLastUsedTime(String lookUp, String mobileNumber, String accountType, long lastUsedTime) {
        this.__db.assertNotSuspendingTransaction();
        // Binding happens before the transaction begins. The statement is released in the finally
        // below, even when execution throws.
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateLastUsedTime.acquire();
        stmt.bindLong(1, lastUsedTime);
        if (lookUp == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, lookUp);
        }
        if (mobileNumber == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, mobileNumber);
        }
        if (accountType == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, accountType);
        }
        this.__db.beginTransaction();
        try {
            // The number of updated rows is discarded, so a key that matches no row completes
            // silently.
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateLastUsedTime.release(stmt);
        }
    }

    @Override
    public void incrementLaunchCount(String lookup, String accountType) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfIncrementLaunchCount.acquire();
        if (lookup == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, lookup);
        }
        if (accountType == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, accountType);
        }
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfIncrementLaunchCount.release(stmt);
        }
    }

    @Override
    public List<MllContactsEntity> getAll() {
        // The query has no parameters, so zero bind slots are requested.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mll_contacts_table", 0);
        this.__db.assertNotSuspendingTransaction();
        // Passing false skips copying the cursor, and the null argument means the query has no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once before the loop. A missing column throws
            // before any row is read.
            int _cursorIndexOfLookUp = CursorUtil.getColumnIndexOrThrow(_cursor, "lookUp");
            int _cursorIndexOfRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "rawContactId");
            int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            int _cursorIndexOfPhotoUriString = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri_string");
            int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "starred");
            int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
            int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
            int _cursorIndexOfContactLastUpdatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_last_updated_timestamp");
            int _cursorIndexOfLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "mll_launch_count");
            int _cursorIndexOfLastUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_time");
            // The list is presized from the row count, so an empty table yields an empty list
            // rather than null.
            List<MllContactsEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL string column is read as null, but the entity constructor rejects null
                // for every string except photo_uri_string. A row with NULL in any other string
                // column makes the mapping throw.
                MllContactsEntity _item = new MllContactsEntity(_cursor.isNull(_cursorIndexOfLookUp) ? null : _cursor.getString(_cursorIndexOfLookUp), _cursor.isNull(_cursorIndexOfRawContactId) ? null : _cursor.getString(_cursorIndexOfRawContactId), _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName), _cursor.isNull(_cursorIndexOfPhotoUriString) ? null : _cursor.getString(_cursorIndexOfPhotoUriString), _cursor.getInt(_cursorIndexOfStarred), _cursor.isNull(_cursorIndexOfMobileNumber) ? null : _cursor.getString(_cursorIndexOfMobileNumber), _cursor.isNull(_cursorIndexOfAccountType) ? null : _cursor.getString(_cursorIndexOfAccountType), _cursor.getLong(_cursorIndexOfContactLastUpdatedTimestamp), _cursor.getInt(_cursorIndexOfLaunchCount), _cursor.getLong(_cursorIndexOfLastUsedTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if column lookup or mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MllContactsEntity> getByLookUp(String lookUp) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mll_contacts_table WHERE lookUp=?", 1);
        // A null lookUp binds NULL, and `lookUp=NULL` matches no row, so the result is an empty
        // list.
        if (lookUp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, lookUp);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfLookUp = CursorUtil.getColumnIndexOrThrow(_cursor, "lookUp");
            int _cursorIndexOfRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "rawContactId");
            int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            int _cursorIndexOfPhotoUriString = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri_string");
            int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "starred");
            int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
            int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
            int _cursorIndexOfContactLastUpdatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_last_updated_timestamp");
            int _cursorIndexOfLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "mll_launch_count");
            int _cursorIndexOfLastUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_time");
            List<MllContactsEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MllContactsEntity _item = new MllContactsEntity(_cursor.isNull(_cursorIndexOfLookUp) ? null : _cursor.getString(_cursorIndexOfLookUp), _cursor.isNull(_cursorIndexOfRawContactId) ? null : _cursor.getString(_cursorIndexOfRawContactId), _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName), _cursor.isNull(_cursorIndexOfPhotoUriString) ? null : _cursor.getString(_cursorIndexOfPhotoUriString), _cursor.getInt(_cursorIndexOfStarred), _cursor.isNull(_cursorIndexOfMobileNumber) ? null : _cursor.getString(_cursorIndexOfMobileNumber), _cursor.isNull(_cursorIndexOfAccountType) ? null : _cursor.getString(_cursorIndexOfAccountType), _cursor.getLong(_cursorIndexOfContactLastUpdatedTimestamp), _cursor.getInt(_cursorIndexOfLaunchCount), _cursor.getLong(_cursorIndexOfLastUsedTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Object getLastUsedContact(Continuation<? super MllContactsEntity> completion) {
        // Rows whose last_used_time is -1 are excluded, and the remaining rows are sorted newest
        // first with one kept. For example, times -1, 100 and 250 return the 250 row. The query is
        // acquired here and released inside call().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mll_contacts_table where last_used_time != -1 order by last_used_time desc LIMIT 1", 0);
        // Returns either the result or a suspension marker under the Kotlin suspend convention.
        // The entity then reaches completion once the Callable runs.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<MllContactsEntity>() {
            @Override
            public MllContactsEntity call() throws Exception {
                Cursor _cursor = DBUtil.query(MllContactsDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfLookUp = CursorUtil.getColumnIndexOrThrow(_cursor, "lookUp");
                    int _cursorIndexOfRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "rawContactId");
                    int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    int _cursorIndexOfPhotoUriString = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri_string");
                    int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "starred");
                    int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
                    int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
                    int _cursorIndexOfContactLastUpdatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_last_updated_timestamp");
                    int _cursorIndexOfLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "mll_launch_count");
                    int _cursorIndexOfLastUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_time");
                    MllContactsEntity _result = null;
                    // When no row qualifies, moveToFirst is false and the continuation receives
                    // null.
                    if (_cursor.moveToFirst()) {
                        _result = new MllContactsEntity(_cursor.isNull(_cursorIndexOfLookUp) ? null : _cursor.getString(_cursorIndexOfLookUp), _cursor.isNull(_cursorIndexOfRawContactId) ? null : _cursor.getString(_cursorIndexOfRawContactId), _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName), _cursor.isNull(_cursorIndexOfPhotoUriString) ? null : _cursor.getString(_cursorIndexOfPhotoUriString), _cursor.getInt(_cursorIndexOfStarred), _cursor.isNull(_cursorIndexOfMobileNumber) ? null : _cursor.getString(_cursorIndexOfMobileNumber), _cursor.isNull(_cursorIndexOfAccountType) ? null : _cursor.getString(_cursorIndexOfAccountType), _cursor.getLong(_cursorIndexOfContactLastUpdatedTimestamp), _cursor.getInt(_cursorIndexOfLaunchCount), _cursor.getLong(_cursorIndexOfLastUsedTime));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, completion);
    }
}
