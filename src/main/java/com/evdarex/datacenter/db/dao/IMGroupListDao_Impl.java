/*
 * Stores the set of groupIds held in the imgrouplist table and reads it back either bare or joined
 * to imgroup for full group details. The constructor builds two inserts (aborting and replacing),
 * a delete and an update, all keyed on groupId, plus one reusable DELETE-all statement. Each write
 * method runs one statement in a transaction that commits only on normal return, while updateAll
 * runs a helper inside one transaction. The read methods bind into a pooled query, map rows to
 * TIMGroupList or TIMGroup objects, and then close the cursor and release the query in finally.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TIMGroupList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMGroupListDao_Impl implements IMGroupListDao {
  private final RoomDatabase __db;

  // Used by both insert overloads; with OR ABORT, a constraint conflict fails the statement.
  private final EntityInsertionAdapter<TIMGroupList> __insertionAdapterOfTIMGroupList;

  // Used by addOrUpdateList; OR REPLACE lets a conflicting row be overwritten instead of failing.
  private final EntityInsertionAdapter<TIMGroupList> __insertionAdapterOfTIMGroupList_1;

  private final EntityDeletionOrUpdateAdapter<TIMGroupList> __deletionAdapterOfTIMGroupList;

  private final EntityDeletionOrUpdateAdapter<TIMGroupList> __updateAdapterOfTIMGroupList;

  // Compiled once and reused through acquire and release, since DELETE FROM imgrouplist takes no
  // arguments.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IMGroupListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTIMGroupList = new EntityInsertionAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `imgrouplist` (`groupId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        // groupId is the only value any insert binds, so it is the only field of TIMGroupList that
        // gets stored.
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__insertionAdapterOfTIMGroupList_1 = new EntityInsertionAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `imgrouplist` (`groupId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__deletionAdapterOfTIMGroupList = new EntityDeletionOrUpdateAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `imgrouplist` WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__updateAdapterOfTIMGroupList = new EntityDeletionOrUpdateAdapter<TIMGroupList>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `imgrouplist` SET `groupId` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroupList value) {
        stmt.bindLong(1, value.getGroupId());
        // Both placeholders get the same groupId, so SET writes the key back unchanged, and the
        // count only shows whether a row with that groupId exists.
        stmt.bindLong(2, value.getGroupId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM imgrouplist";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> addOrUpdateList(List<TIMGroupList> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per item in list order; a conflicting row is replaced rather than
      // failing the batch.
      List<Long> _result = __insertionAdapterOfTIMGroupList_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released after endTransaction in
    // finally, so it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The deleted-row count is discarded; clearing an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TIMGroupList> selectAll() {
    final String _sql = "SELECT * FROM imgrouplist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      // Each row becomes a TIMGroupList with only groupId set; an empty table gives an empty list,
      // never null.
      final List<TIMGroupList> _result = new ArrayList<TIMGroupList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TIMGroupList _item;
        _item = new TIMGroupList();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TIMGroup> selectAllWithGroupInfo() {
    // The LEFT JOIN keeps every listed groupId even without a matching imgroup row; such rows come
    // back with imId, groupName and groupAvatar set to null.
    final String _sql = "SELECT * FROM imgrouplist LEFT JOIN imgroup ON imgrouplist.groupId = imgroup.groupId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TIMGroup _item;
        _item = new TIMGroup();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final String _tmpImId;
        if (_cursor.isNull(_cursorIndexOfImId)) {
          _tmpImId = null;
        } else {
          _tmpImId = _cursor.getString(_cursorIndexOfImId);
        }
        _item.setImId(_tmpImId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _item.setGroupName(_tmpGroupName);
        final String _tmpGroupAvatar;
        if (_cursor.isNull(_cursorIndexOfGroupAvatar)) {
          _tmpGroupAvatar = null;
        } else {
          _tmpGroupAvatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        }
        _item.setGroupAvatar(_tmpGroupAvatar);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TIMGroup> selectBySearchName(String name) {
    // Matches names that contain the argument anywhere; for example, name "ab" builds the pattern
    // %ab% and finds "Cabin". A % or _ inside name still acts as a wildcard. A listed group with
    // no imgroup row has a NULL groupName and is dropped by the WHERE clause, and a null name
    // makes the pattern NULL, so no row matches.
    final String _sql = "SELECT * FROM imgrouplist LEFT JOIN imgroup ON imgrouplist.groupId = imgroup.groupId WHERE imgroup.groupName LIKE '%'||?||'%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TIMGroup _item;
        _item = new TIMGroup();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.setGroupId(_tmpGroupId);
        final String _tmpImId;
        if (_cursor.isNull(_cursorIndexOfImId)) {
          _tmpImId = null;
        } else {
          _tmpImId = _cursor.getString(_cursorIndexOfImId);
        }
        _item.setImId(_tmpImId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _item.setGroupName(_tmpGroupName);
        final String _tmpGroupAvatar;
        if (_cursor.isNull(_cursorIndexOfGroupAvatar)) {
          _tmpGroupAvatar = null;
        } else {
          _tmpGroupAvatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        }
        _item.setGroupAvatar(_tmpGroupAvatar);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateAll(List<TIMGroupList> imGroupList) {
    // Everything IMGroupListDaoHelper.replaceAll does runs inside this transaction. Any DAO
    // methods it calls on this instance open nested transactions that join this one, so an
    // exception anywhere rolls back the whole replacement.
    __db.beginTransaction();
    try {
      IMGroupListDaoHelper.replaceAll(this, imGroupList);
      // Reached only if the helper returns normally; otherwise endTransaction discards all of its
      // changes.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TIMGroupList group) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by groupId and returns 0 if that id is not in the table.
      _total +=__deletionAdapterOfTIMGroupList.handle(group);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(TIMGroupList t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On a constraint conflict this insert fails and the transaction rolls back, unlike
      // addOrUpdateList, which replaces the row.
      long _result = __insertionAdapterOfTIMGroupList.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TIMGroupList t) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTIMGroupList.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TIMGroupList> t) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Per-item counts are summed in one transaction; if the list holds the same groupId twice,
      // the first delete removes the row and the second adds 0.
      _total +=__deletionAdapterOfTIMGroupList.handleMultiple(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TIMGroupList> t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per item; a conflict in any item rolls back the whole batch.
      List<Long> _result = __insertionAdapterOfTIMGroupList.insertAndReturnIdsList(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TIMGroupList> t) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sums per-item counts; each item matches only its own existing row, and a missing row adds
      // 0.
      _total +=__updateAdapterOfTIMGroupList.handleMultiple(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
