/*
 * Stores conversation rows in a Room database, each a nullable string conversationId plus an
 * isVideoTipClosed flag kept as an integer. The constructor builds four statements keyed by
 * conversationId: aborting insert, replacing insert, delete and update. The write methods run one
 * of these per transaction and commit only if no exception escapes. selectById reads back one row
 * and rebuilds a TConversation, turning the stored integer back into a boolean. A null id is bound
 * as SQL NULL throughout rather than rejected.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.evdarex.datacenter.db.entity.TConversation;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ConversationDao_Impl implements ConversationDao {
    /**
     * Every adapter and transaction in this class runs against this database.
     */
    private final RoomDatabase __db;

    /**
     * Aborting insert behind both insert overloads. An existing conversationId makes the call
     * throw and roll back.
     */
    private final EntityInsertionAdapter<TConversation> __insertionAdapterOfTConversation;

    /**
     * Replacing insert behind addOrUpdateList. Saving a conversation whose id already exists
     * overwrites its stored flag.
     */
    private final EntityInsertionAdapter<TConversation> __insertionAdapterOfTConversation_1;

    /**
     * Deletes the row whose conversationId matches the entity's.
     */
    private final EntityDeletionOrUpdateAdapter<TConversation> __deletionAdapterOfTConversation;

    /**
     * Writes both columns of the row found by the entity's own conversationId. Since the id is
     * also the SET value, only isVideoTipClosed can actually change.
     */
    private final EntityDeletionOrUpdateAdapter<TConversation> __updateAdapterOfTConversation;

    public ConversationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTConversation = new EntityInsertionAdapter<TConversation>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `conversation` (`conversationId`,`isVideoTipClosed`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TConversation value) {
                // A null id is bound with bindNull because bindString rejects null.
                if (value.getConversationId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getConversationId());
                }
                final int _tmp;
                // Booleans are stored as 1 or 0, so a closed tip binds 1.
                _tmp = value.isVideoTipClosed() ? 1 : 0;
                statement.bindLong(2, _tmp);
            }
        };
        this.__insertionAdapterOfTConversation_1 = new EntityInsertionAdapter<TConversation>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `conversation` (`conversationId`,`isVideoTipClosed`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TConversation value) {
                if (value.getConversationId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getConversationId());
                }
                final int _tmp;
                _tmp = value.isVideoTipClosed() ? 1 : 0;
                statement.bindLong(2, _tmp);
            }
        };
        this.__deletionAdapterOfTConversation = new EntityDeletionOrUpdateAdapter<TConversation>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `conversation` WHERE `conversationId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TConversation value) {
                // With a null id the WHERE clause compares against NULL, which is never true in
                // SQL. Deleting such an entity removes nothing and counts 0.
                if (value.getConversationId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getConversationId());
                }
            }
        };
        this.__updateAdapterOfTConversation = new EntityDeletionOrUpdateAdapter<TConversation>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `conversation` SET `conversationId` = ?,`isVideoTipClosed` = ? WHERE `conversationId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TConversation value) {
                if (value.getConversationId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getConversationId());
                }
                final int _tmp;
                _tmp = value.isVideoTipClosed() ? 1 : 0;
                statement.bindLong(2, _tmp);
                // Index 3 is the WHERE key and repeats index 1. With a null id the update matches
                // no row and returns 0.
                if (value.getConversationId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getConversationId());
                }
            }
        };
    }

    @Override
    public int delete(final TConversation t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle returns how many rows the DELETE removed: 1 for an existing id, 0 otherwise.
            _total += __deletionAdapterOfTConversation.handle(t);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final List<TConversation> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // Adds up the per-entity counts. Entities whose ids are missing add 0, and an empty
            // list gives 0.
            _total += __deletionAdapterOfTConversation.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insert(final TConversation t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid SQLite gave the new row. An existing id aborts with an exception
            // and nothing is committed.
            long _result = __insertionAdapterOfTConversation.insertAndReturnId(t);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<TConversation> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One rowid per entity, in list order. A single failing insert rolls back all earlier
            // ones from this call.
            List<Long> _result = __insertionAdapterOfTConversation.insertAndReturnIdsList(list);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> addOrUpdateList(final List<TConversation> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each entity is inserted or replaces the row holding its id, all within one
            // transaction. Rowids come back in list order.
            List<Long> _result = __insertionAdapterOfTConversation_1.insertAndReturnIdsList(list);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final TConversation t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // Returns 1 when a row with this conversationId exists and was rewritten, and 0 when
            // none does.
            _total += __updateAdapterOfTConversation.handle(t);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final List<TConversation> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // The total of per-entity counts, which is how many list entries matched an existing
            // row.
            _total += __updateAdapterOfTConversation.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public TConversation selectById(final String conversationId) {
        // The parentheses around the placeholder do not change anything; this is a plain equality
        // test on conversationId.
        final String _sql = "SELECT * FROM conversation WHERE conversation.conversationId =(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Null is bound as SQL NULL, and NULL = NULL is not true, so selectById(null) always
        // returns null.
        if (conversationId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, conversationId);
        }
        __db.assertNotSuspendingTransaction();
        // false uses the cursor directly without copying it, and null passes no cancellation
        // signal.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfConversationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
            final int _cursorIndexOfIsVideoTipClosed = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoTipClosed");
            final TConversation _result;
            if(_cursor.moveToFirst()) {
                _result = new TConversation();
                final String _tmpConversationId;
                // Checked before getString so that a NULL column becomes a null id in the entity.
                if (_cursor.isNull(_cursorIndexOfConversationId)) {
                    _tmpConversationId = null;
                } else {
                    _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
                }
                _result.setConversationId(_tmpConversationId);
                final boolean _tmpIsVideoTipClosed;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsVideoTipClosed);
                // Any non-zero stored value reads as true: 1 gives true and 0 gives false.
                _tmpIsVideoTipClosed = _tmp != 0;
                _result.setVideoTipClosed(_tmpIsVideoTipClosed);
            } else {
                // No row has this id, or a null id was passed.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No converters are needed because the string id and the integer-backed boolean are handled
     * inline.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
