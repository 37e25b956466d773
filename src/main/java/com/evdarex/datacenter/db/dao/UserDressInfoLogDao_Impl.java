/*
 * Stores and reads TUserDressInfoLog rows in the userDressInfoLog table, each holding only an id,
 * a user id and a dress type. The constructor prepares four statement adapters on the same
 * RoomDatabase: strict insert, insert-or-replace, delete by id and update by id. Each CRUD write
 * runs in its own transaction, which commits only if no exception occurs, so a failing list call
 * leaves no partial change. The lookup by user and dress type returns at most one entity, and
 * insertIfNotExist passes this DAO to a helper without opening a transaction of its own.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TUserDressInfoLog;

import java.util.Collections;
import java.util.List;

public final class UserDressInfoLogDao_Impl implements UserDressInfoLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TUserDressInfoLog> __insertionAdapterOfTUserDressInfoLog;

  /**
   * Only addOrUpdateList uses this; INSERT OR REPLACE replaces a clashing row instead of failing.
   */
  private final EntityInsertionAdapter<TUserDressInfoLog> __insertionAdapterOfTUserDressInfoLog_1;

  private final EntityDeletionOrUpdateAdapter<TUserDressInfoLog> __deletionAdapterOfTUserDressInfoLog;

  private final EntityDeletionOrUpdateAdapter<TUserDressInfoLog> __updateAdapterOfTUserDressInfoLog;

  public UserDressInfoLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUserDressInfoLog = new EntityInsertionAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so it is never stored as key 0; nonzero ids are stored
        // as given.
        return "INSERT OR ABORT INTO `userDressInfoLog` (`id`,`userId`,`dressType`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        // Bind order matches the column list: id, userId, dressType.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
      }
    };
    this.__insertionAdapterOfTUserDressInfoLog_1 = new EntityInsertionAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `userDressInfoLog` (`id`,`userId`,`dressType`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
      }
    };
    this.__deletionAdapterOfTUserDressInfoLog = new EntityDeletionOrUpdateAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `userDressInfoLog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        // Only the id is bound; the entity's userId and dressType do not affect which row is
        // removed.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTUserDressInfoLog = new EntityDeletionOrUpdateAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        // The same id is bound as the new value and in WHERE, so the key is unchanged and only
        // userId and dressType are rewritten.
        return "UPDATE OR ABORT `userDressInfoLog` SET `id` = ?,`userId` = ?,`dressType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        // This is the WHERE id; a count of 0 comes back when no row has it.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> addOrUpdateList(List<TUserDressInfoLog> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per entity in input order; any failure rolls back all of them.
      List<Long> _result = __insertionAdapterOfTUserDressInfoLog_1.insertAndReturnIdsList(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertIfNotExist(TUserDressInfoLog data) {
    // No transaction is opened here; what the helper does through this DAO is grouped only by the
    // transactions of the methods it calls.
    return UserDressInfoLogDaoHelper.getIdOrInsert(UserDressInfoLogDao_Impl.this, data);
  }

  @Override
  public TUserDressInfoLog selectByUserIdAndDressType(long userId, int dressType) {
    // No LIMIT or ORDER BY: all matches are fetched but only the first row the cursor gives is
    // mapped, so with duplicates the query does not fix which one is returned.
    final String _sql = "SELECT * FROM userDressInfoLog WHERE userDressInfoLog.userId = ? AND userDressInfoLog.dressType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, dressType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDressType = CursorUtil.getColumnIndexOrThrow(_cursor, "dressType");
      final TUserDressInfoLog _result;
      // moveToFirst is false on an empty result, giving null, so callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new TUserDressInfoLog();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final int _tmpDressType;
        _tmpDressType = _cursor.getInt(_cursorIndexOfDressType);
        _result.setDressType(_tmpDressType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released on every path, including a throw from getColumnIndexOrThrow.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int delete(TUserDressInfoLog data) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows deleted, which is 0 when no row has that id.
      _result += __deletionAdapterOfTUserDressInfoLog.handle(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(TUserDressInfoLog data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // INSERT OR ABORT: a constraint clash throws and the transaction rolls back; otherwise the
      // new row id is returned.
      long _result = __insertionAdapterOfTUserDressInfoLog.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TUserDressInfoLog data) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _result += __updateAdapterOfTUserDressInfoLog.handle(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TUserDressInfoLog> data) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sum over entities of rows deleted; for example, ids 4 and 9 with only 4 present give 1.
      _result += __deletionAdapterOfTUserDressInfoLog.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TUserDressInfoLog> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One strict insert per entity; a clash on any of them rolls back the rows already inserted
      // in this call.
      List<Long> _result = __insertionAdapterOfTUserDressInfoLog.insertAndReturnIdsList(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TUserDressInfoLog> data) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sum of rows updated; an entity whose id matches no row adds 0.
      _result += __updateAdapterOfTUserDressInfoLog.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
