/*
 * Stores the friend table, one long userId per row, and answers lookups that either return every
 * friend or exclude those also in the blacklist table. Entity-based writes use four statements
 * from the constructor, while id-based and bulk deletes use two shared statements. Each write runs
 * in its own transaction, which commits only if no exception escapes. Queries build a pooled
 * statement per call, map userId into TFriend objects, and close the cursor and release the
 * statement in finally. updateAll wraps FriendDaoHelper.replaceAll in one outer transaction.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.evdarex.datacenter.db.entity.TFriend;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class FriendDao_Impl implements FriendDao {
    /**
     * Every adapter, shared statement and transaction here runs against this database.
     */
    private final RoomDatabase __db;

    /**
     * Aborting insert used by both insert overloads. A constraint conflict throws and the call
     * rolls back.
     */
    private final EntityInsertionAdapter<TFriend> __insertionAdapterOfTFriend;

    /**
     * Replacing insert used only by addOrUpdateList. A conflicting row is overwritten instead of
     * failing.
     */
    private final EntityInsertionAdapter<TFriend> __insertionAdapterOfTFriend_1;

    /**
     * Deletes the row matching the entity's userId.
     */
    private final EntityDeletionOrUpdateAdapter<TFriend> __deletionAdapterOfTFriend;

    /**
     * Keyed and filled by the same userId, so it changes nothing but reports whether the row
     * exists.
     */
    private final EntityDeletionOrUpdateAdapter<TFriend> __updateAdapterOfTFriend;

    /**
     * Shared statement for deleteByUserId, which removes a friend by id without needing an entity.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

    /**
     * Shared statement that empties the whole friend table for deleteAll.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public FriendDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTFriend = new EntityInsertionAdapter<TFriend>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `friend` (`userId`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TFriend value) {
                statement.bindLong(1, value.getUserId());
            }
        };
        this.__insertionAdapterOfTFriend_1 = new EntityInsertionAdapter<TFriend>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `friend` (`userId`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TFriend value) {
                statement.bindLong(1, value.getUserId());
            }
        };
        this.__deletionAdapterOfTFriend = new EntityDeletionOrUpdateAdapter<TFriend>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `friend` WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TFriend value) {
                statement.bindLong(1, value.getUserId());
            }
        };
        this.__updateAdapterOfTFriend = new EntityDeletionOrUpdateAdapter<TFriend>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `friend` SET `userId` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TFriend value) {
                statement.bindLong(1, value.getUserId());
                // The same userId goes to SET and WHERE. For example, userId 7 runs SET userId = 7
                // WHERE userId = 7.
                statement.bindLong(2, value.getUserId());
            }
        };
        this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM friend WHERE friend.userId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM friend";
                return _query;
            }
        };
    }

    @Override
    public int delete(final TFriend t) {
        // Fails fast if this thread is inside a suspending transaction, where this blocking
        // transaction must not be opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // Returns the number of rows removed, which is 0 when the userId is not present.
            _total += __deletionAdapterOfTFriend.handle(t);
            // Skipped if handle throws, in which case endTransaction rolls the delete back.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final List<TFriend> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // Adds up the per-entity counts. An empty list gives 0.
            _total += __deletionAdapterOfTFriend.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insert(final TFriend t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new rowid. A conflict throws instead, and the transaction is not
            // committed.
            long _result = __insertionAdapterOfTFriend.insertAndReturnId(t);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<TFriend> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Rowids come back in list order. An insert that aborts undoes every earlier insert of
            // this call.
            List<Long> _result = __insertionAdapterOfTFriend.insertAndReturnIdsList(list);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> addOrUpdateList(final List<TFriend> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each entity is inserted or replaces the conflicting row, inside this single
            // transaction. Rowids come back in list order.
            List<Long> _result = __insertionAdapterOfTFriend_1.insertAndReturnIdsList(list);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final TFriend t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // Returns 1 if a friend with this userId exists, otherwise 0.
            _total += __updateAdapterOfTFriend.handle(t);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final List<TFriend> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // Counts how many list entries matched an existing friend row.
            _total += __updateAdapterOfTFriend.handleMultiple(list);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteByUserId(final long userId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is borrowed and its argument bound before the transaction starts.
        // It is handed back in finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
            // The number of rows deleted, so 0 tells the caller that no friend had this userId.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction so the next deleteByUserId can reuse the same
            // statement.
            __preparedStmtOfDeleteByUserId.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Borrowed outside the transaction and released in finally once the transaction has ended.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void updateAll(final List list) {
        // Room's nested beginTransaction calls join this outer transaction. Every write that
        // FriendDaoHelper.replaceAll makes through the DAO it is handed therefore commits or rolls
        // back as one unit.
        __db.beginTransaction();
        try {
            // The helper receives this DAO instance, so its writes use the statements above.
            FriendDaoHelper.replaceAll(FriendDao_Impl.this, list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<TFriend> selectAll() {
        final String _sql = "SELECT * FROM friend";
        // Takes a pooled query with zero bind arguments. It is released in finally after the
        // cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false uses the cursor directly without copying it, and null passes no cancellation
        // signal.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // Sized from the row count. An empty table gives an empty list rather than null.
            final List<TFriend> _result = new ArrayList<TFriend>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TFriend _item;
                _item = new TFriend();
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
    public List<TFriend> selectAllValid() {
        // The subquery collects the blacklisted userIds and NOT IN drops those friends. For
        // example, friends 1, 2, 3 with 2 blacklisted give 1 and 3.
        final String _sql = "SELECT * FROM friend WHERE friend.userId NOT IN(SELECT userId FROM blacklist)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            // Pre-sized from the filtered row count. If every friend is blacklisted, the result is
            // an empty list.
            final List<TFriend> _result = new ArrayList<TFriend>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TFriend _item;
                _item = new TFriend();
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
    public TFriend selectByUserId(final long userId) {
        // An exact match on userId with no blacklist filter, unlike selectValidByUserId.
        final String _sql = "SELECT * FROM friend WHERE friend.userId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final TFriend _result;
            // Only the first row is mapped. No row leads to a null result.
            if(_cursor.moveToFirst()) {
                _result = new TFriend();
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                _result.setUserId(_tmpUserId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public TFriend selectValidByUserId(final long userId) {
        // The LEFT JOIN leaves the blacklist side NULL when the friend is not blacklisted, and IS
        // NULL keeps only that case. A blacklisted friend returns null, just like a missing one.
        final String _sql = "SELECT * FROM friend LEFT JOIN blacklist ON friend.userId = blacklist.userId WHERE blacklist.userId IS NULL AND friend.userId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final TFriend _result;
            if(_cursor.moveToFirst()) {
                _result = new TFriend();
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                _result.setUserId(_tmpUserId);
            } else {
                // Reached when the userId is absent from friend or present in blacklist.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No converters are required because userId maps straight to a long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
