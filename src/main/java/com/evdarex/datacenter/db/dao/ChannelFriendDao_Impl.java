/*
 * Stores rows of the channel_friend table, each holding one long userId, in a Room database. The
 * constructor sets up four entity statements (aborting insert, replacing insert, delete, update)
 * and one shared statement that deletes everything. Each write method runs one of these inside its
 * own transaction on __db, which commits only if no exception escapes. Reads build a query on each
 * call, map the userId column into TChannelFriend objects, then close the cursor and release the
 * query. updateAll runs ChannelFriendDaoHelper.replaceAll inside one outer transaction, so the
 * writes it makes through this DAO commit or roll back together.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.evdarex.datacenter.db.entity.TChannelFriend;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ChannelFriendDao_Impl implements ChannelFriendDao {
    /**
     * Every adapter and transaction in this class runs against this database.
     */
    private final RoomDatabase __db;

    /**
     * Aborting insert behind both insert overloads. A constraint conflict throws, and the
     * surrounding transaction rolls back.
     */
    private final EntityInsertionAdapter<TChannelFriend> __insertionAdapterOfTChannelFriend;

    /**
     * Replacing insert, used only by addOrUpdateList. A conflicting row is overwritten instead of
     * failing the call.
     */
    private final EntityInsertionAdapter<TChannelFriend> __insertionAdapterOfTChannelFriend_1;

    /**
     * Deletes the row whose userId matches the entity's, for both delete overloads.
     */
    private final EntityDeletionOrUpdateAdapter<TChannelFriend> __deletionAdapterOfTChannelFriend;

    /**
     * SET and WHERE both take the entity's userId, so a matching row keeps its value. The returned
     * count only shows whether that userId exists.
     */
    private final EntityDeletionOrUpdateAdapter<TChannelFriend> __updateAdapterOfTChannelFriend;

    /**
     * Reusable statement for deleteAll. Each call borrows it and gives it back, so it is not
     * rebuilt every time.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Builds all statements once against __db and keeps them for reuse across calls.
     */
    public ChannelFriendDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTChannelFriend = new EntityInsertionAdapter<TChannelFriend>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `channel_friend` (`userId`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TChannelFriend value) {
                statement.bindLong(1, value.getUserId());
            }
        };
        this.__insertionAdapterOfTChannelFriend_1 = new EntityInsertionAdapter<TChannelFriend>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `channel_friend` (`userId`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TChannelFriend value) {
                statement.bindLong(1, value.getUserId());
            }
        };
        this.__deletionAdapterOfTChannelFriend = new EntityDeletionOrUpdateAdapter<TChannelFriend>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `channel_friend` WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TChannelFriend value) {
                statement.bindLong(1, value.getUserId());
            }
        };
        this.__updateAdapterOfTChannelFriend = new EntityDeletionOrUpdateAdapter<TChannelFriend>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `channel_friend` SET `userId` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TChannelFriend value) {
                // Both placeholders get the same value: index 1 is the new userId and index 2 the
                // row to find. For example, userId 42 runs SET userId = 42 WHERE userId = 42.
                statement.bindLong(1, value.getUserId());
                statement.bindLong(2, value.getUserId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel_friend";
                return _query;
            }
        };
    }

    @Override
    public int delete(final TChannelFriend t) {
        // Fails fast if this thread is inside a suspending transaction, where this blocking
        // transaction must not be opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle returns how many rows the DELETE removed: 1 when this userId is present, 0
            // when it is not.
            _total += __deletionAdapterOfTChannelFriend.handle(t);
            // Marks the transaction for commit. If handle throws, this line is skipped and
            // endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final List<TChannelFriend> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple runs the DELETE once per element and adds up the counts. For example,
            // three entities of which two exist give 2, and an empty list gives 0.
            _total += __deletionAdapterOfTChannelFriend.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insert(final TChannelFriend t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the SQLite rowid of the new row. A constraint failure throws instead, so
            // nothing is committed.
            long _result = __insertionAdapterOfTChannelFriend.insertAndReturnId(t);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<TChannelFriend> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns one rowid per entity, in list order. If any insert aborts, the exception
            // skips setTransactionSuccessful, so the earlier inserts from this call roll back too.
            List<Long> _result = __insertionAdapterOfTChannelFriend.insertAndReturnIdsList(list);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> addOrUpdateList(final List<TChannelFriend> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Because of REPLACE, each entity either adds a row or overwrites the conflicting one,
            // all in this single transaction. Rowids come back in list order.
            List<Long> _result = __insertionAdapterOfTChannelFriend_1.insertAndReturnIdsList(list);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final TChannelFriend t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // Returns 1 if a row with this userId exists and 0 otherwise, since the update only
            // rewrites the same value.
            _total += __updateAdapterOfTChannelFriend.handle(t);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final List<TChannelFriend> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // The sum of per-entity counts, so it equals how many list entries matched an existing
            // row.
            _total += __updateAdapterOfTChannelFriend.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Borrowed before the transaction starts and handed back in the finally block, so the next
        // deleteAll can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released only after endTransaction, so the statement stays held until the
            // transaction has finished either way.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void updateAll(final List list) {
        // Nested beginTransaction calls made through the DAO passed to the helper join this outer
        // transaction. A failure in any of them rolls back the whole replacement.
        __db.beginTransaction();
        try {
            // The helper receives this DAO instance, so its writes use the statements above.
            ChannelFriendDaoHelper.replaceAll(ChannelFriendDao_Impl.this, list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<TChannelFriend> selectAll() {
        final String _sql = "SELECT * FROM channel_friend";
        // Takes a pooled query with zero bind arguments. It is released in the finally block after
        // the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false uses the cursor directly without copying it, and null passes no cancellation
        // signal.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // Sized from the row count. An empty table yields an empty list, never null.
            final List<TChannelFriend> _result = new ArrayList<TChannelFriend>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TChannelFriend _item;
                _item = new TChannelFriend();
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                _item.setUserId(_tmpUserId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public TChannelFriend selectValidByUserId(final long userId) {
        // The LEFT JOIN leaves the blacklist side NULL when the user has no blacklist entry, and
        // IS NULL keeps only those rows. A blacklisted userId therefore returns nothing, the same
        // as an absent one.
        final String _sql = "SELECT * FROM channel_friend LEFT JOIN blacklist ON channel_friend.userId = blacklist.userId WHERE blacklist.userId IS NULL AND channel_friend.userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final TChannelFriend _result;
            // Only the first row is mapped, and any further rows are ignored.
            if(_cursor.moveToFirst()) {
                _result = new TChannelFriend();
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                _result.setUserId(_tmpUserId);
            } else {
                // Reached when channel_friend has no such userId or the blacklist holds it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are needed because the only column maps straight to a long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
