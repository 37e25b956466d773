/*
 * Stores and reads TUserDressInfo rows in the userDressInfo table through a RoomDatabase; each row
 * holds an id, a user id, a dress type, a dress id and a dress end time. The constructor builds
 * four statement adapters once, and each write method uses one of them: strict insert,
 * insert-or-replace, delete by id or update by id. Every write runs in its own transaction, which
 * commits only when setTransactionSuccessful is reached, so an exception rolls back the whole
 * call, including every row of a list. The list read maps each matching row into a new entity, and
 * the replace-by-user-and-type call hands this DAO to a helper inside one transaction.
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

import com.evdarex.datacenter.db.entity.TUserDressInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserDressInfoDao_Impl implements UserDressInfoDao {
  private final RoomDatabase __db;

  /**
   * Used by insert: INSERT OR ABORT, so a row that breaks a key or constraint makes the call throw
   * and roll back.
   */
  private final EntityInsertionAdapter<TUserDressInfo> __insertionAdapterOfTUserDressInfo;

  /**
   * Used only by addOrUpdateList: INSERT OR REPLACE, so a clashing row is removed and the new one
   * takes its place.
   */
  private final EntityInsertionAdapter<TUserDressInfo> __insertionAdapterOfTUserDressInfo_1;

  /**
   * Deletes by id only; the other fields of the passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<TUserDressInfo> __deletionAdapterOfTUserDressInfo;

  /**
   * Rewrites every column of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<TUserDressInfo> __updateAdapterOfTUserDressInfo;

  public UserDressInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUserDressInfo = new EntityInsertionAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity whose id is still 0 is never
        // written with key 0; any other id is stored as given.
        return "INSERT OR ABORT INTO `userDressInfo` (`id`,`userId`,`dressType`,`dressId`,`dressEndTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        // Parameter order must match the column list in createQuery; getDressType is an int
        // widened to long.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        stmt.bindLong(4, value.getDressId());
        stmt.bindLong(5, value.getDressEndTime());
      }
    };
    this.__insertionAdapterOfTUserDressInfo_1 = new EntityInsertionAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `userDressInfo` (`id`,`userId`,`dressType`,`dressId`,`dressEndTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        stmt.bindLong(4, value.getDressId());
        stmt.bindLong(5, value.getDressEndTime());
      }
    };
    this.__deletionAdapterOfTUserDressInfo = new EntityDeletionOrUpdateAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `userDressInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTUserDressInfo = new EntityDeletionOrUpdateAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        // The entity id is bound both as the new id and in WHERE (indices 1 and 6), so the key
        // stays the same; if no row has that id, 0 rows change.
        return "UPDATE OR ABORT `userDressInfo` SET `id` = ?,`userId` = ?,`dressType` = ?,`dressId` = ?,`dressEndTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        stmt.bindLong(4, value.getDressId());
        stmt.bindLong(5, value.getDressEndTime());
        stmt.bindLong(6, value.getId());
      }
    };
  }

  /**
   * No type converters are needed because every field is bound and read as a plain integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> addOrUpdateList(List<TUserDressInfo> data) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per input entity, in input order.
      List<Long> _result = __insertionAdapterOfTUserDressInfo_1.insertAndReturnIdsList(data);
      // Reached only if the insert did not throw; without it, endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TUserDressInfo> selectByUserIdAndDressType(long userId, int dressType) {
    // Returns every matching row, not just the first; there is no ORDER BY, so this query does not
    // fix the row order.
    final String _sql = "SELECT * FROM userDressInfo WHERE userDressInfo.userId = ? AND userDressInfo.dressType = ?";
    // acquire takes a pooled statement sized for two arguments; release in the finally block hands
    // it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, dressType);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop; a missing column throws instead of
      // reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDressType = CursorUtil.getColumnIndexOrThrow(_cursor, "dressType");
      final int _cursorIndexOfDressId = CursorUtil.getColumnIndexOrThrow(_cursor, "dressId");
      final int _cursorIndexOfDressEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dressEndTime");
      // The list is presized to the row count; with no match the loop never runs and an empty
      // list, not null, is returned.
      final List<TUserDressInfo> _result = new ArrayList<TUserDressInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TUserDressInfo _item;
        _item = new TUserDressInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final int _tmpDressType;
        _tmpDressType = _cursor.getInt(_cursorIndexOfDressType);
        _item.setDressType(_tmpDressType);
        final long _tmpDressId;
        _tmpDressId = _cursor.getLong(_cursorIndexOfDressId);
        _item.setDressId(_tmpDressId);
        final long _tmpDressEndTime;
        _tmpDressEndTime = _cursor.getLong(_cursorIndexOfDressEndTime);
        _item.setDressEndTime(_tmpDressEndTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exception, so neither the cursor nor the pooled statement leaks.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List updateByUserIdAndDressType(long userId, int dressType, List data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The helper receives this DAO, so any calls it makes back into these methods open nested
      // transactions inside this one and commit or roll back with it.
      List _result = UserDressInfoDaoHelper.replaceByUserIdAndDressType(UserDressInfoDao_Impl.this, userId, dressType, data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TUserDressInfo data) {
    // Starts at 0; handle returns the rows deleted, which is 0 when no row has that id.
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _result += __deletionAdapterOfTUserDressInfo.handle(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(TUserDressInfo data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Strict insert: a conflict throws, skips setTransactionSuccessful and rolls back; otherwise
      // the new row id is returned.
      long _result = __insertionAdapterOfTUserDressInfo.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TUserDressInfo data) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _result += __updateAdapterOfTUserDressInfo.handle(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TUserDressInfo> data) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and sums the counts; for example, three
      // entities of which one id is absent give 2.
      _result += __deletionAdapterOfTUserDressInfo.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TUserDressInfo> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any entity conflicts, the exception ends the loop and the rollback also discards rows
      // already inserted in this call.
      List<Long> _result = __insertionAdapterOfTUserDressInfo.insertAndReturnIdsList(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TUserDressInfo> data) {
    int _result = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sum of rows changed over all entities; an entity with no matching id adds 0.
      _result += __updateAdapterOfTUserDressInfo.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
