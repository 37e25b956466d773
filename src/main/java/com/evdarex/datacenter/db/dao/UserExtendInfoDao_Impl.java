/*
 * Stores and reads TUserExtendInfo entities in the userExtendInfo table through Room. The
 * constructor builds four statement adapters on one RoomDatabase: a strict insert, a replacing
 * insert, a delete keyed on userId and an update keyed on userId. Each write method opens a
 * transaction, runs one adapter, marks success and ends the transaction in finally, so an
 * exception rolls the whole call back. The two queries bind their arguments into a pooled
 * RoomSQLiteQuery, map each cursor row column by column into a new entity, then close the cursor
 * and release the statement.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserExtendInfoDao_Impl implements UserExtendInfoDao {
  // Shared by every adapter and method; supplies transactions and query execution.
  private final RoomDatabase __db;

  // Strict insert used by both insert methods; a uniqueness conflict aborts the statement and
  // throws.
  private final EntityInsertionAdapter<TUserExtendInfo> __insertionAdapterOfTUserExtendInfo;

  // Replacing insert used only by addOrUpdateList.
  private final EntityInsertionAdapter<TUserExtendInfo> __insertionAdapterOfTUserExtendInfo_1;

  // Deletes by userId alone; the other fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<TUserExtendInfo> __deletionAdapterOfTUserExtendInfo;

  // Overwrites all six columns of the row whose userId matches the entity's.
  private final EntityDeletionOrUpdateAdapter<TUserExtendInfo> __updateAdapterOfTUserExtendInfo;

  // Creates the adapters once; each holds its SQL and binds entity values to the ? placeholders in
  // column order.
  public UserExtendInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUserExtendInfo = new EntityInsertionAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `userExtendInfo` (`userId`,`province`,`city`,`hometown`,`attributes`,`tags`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        stmt.bindLong(1, value.getUserId());
        // Null strings must go through bindNull; the same check repeats for every nullable text
        // column in each adapter.
        if (value.getProvince() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getHometown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHometown());
        }
        // The attributes column holds the string returned by getAttributesDB, not a parsed value;
        // tags works the same way through getTagsDB.
        if (value.getAttributesDB() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAttributesDB());
        }
        if (value.getTagsDB() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTagsDB());
        }
      }
    };
    this.__insertionAdapterOfTUserExtendInfo_1 = new EntityInsertionAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        // Same column list and binding as the strict insert; only the conflict clause differs.
        return "INSERT OR REPLACE INTO `userExtendInfo` (`userId`,`province`,`city`,`hometown`,`attributes`,`tags`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getProvince() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getHometown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHometown());
        }
        if (value.getAttributesDB() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAttributesDB());
        }
        if (value.getTagsDB() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTagsDB());
        }
      }
    };
    this.__deletionAdapterOfTUserExtendInfo = new EntityDeletionOrUpdateAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        // Only one placeholder exists, so bind sets just the userId.
        return "DELETE FROM `userExtendInfo` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTUserExtendInfo = new EntityDeletionOrUpdateAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: six SET values, then the userId again for the WHERE clause.
        return "UPDATE OR ABORT `userExtendInfo` SET `userId` = ?,`province` = ?,`city` = ?,`hometown` = ?,`attributes` = ?,`tags` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getProvince() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getHometown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHometown());
        }
        if (value.getAttributesDB() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAttributesDB());
        }
        if (value.getTagsDB() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTagsDB());
        }
        // Position 7 is the WHERE key and repeats position 1, so the key is rewritten to its own
        // value; an entity with userId 42 updates the row WHERE userId = 42.
        stmt.bindLong(7, value.getUserId());
      }
    };
  }

  // Empty because every column maps to a long or a String, so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final TUserExtendInfo item) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; on a conflict the exception skips setTransactionSuccessful.
      long _result = __insertionAdapterOfTUserExtendInfo.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Without a successful mark, ending the transaction rolls it back.
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TUserExtendInfo> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items share one transaction: if the third of three conflicts, the first two are rolled
      // back as well. Ids come back in item order.
      List<Long> _result = __insertionAdapterOfTUserExtendInfo.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TUserExtendInfo> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When a row clashes with an existing one on a unique constraint, REPLACE removes the old
      // row and the call still succeeds, so the list can mix new and existing entities.
      List<Long> _result = __insertionAdapterOfTUserExtendInfo_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TUserExtendInfo item) {
    __db.assertNotSuspendingTransaction();
    // Starts at zero so the method returns the count of deleted rows, 0 when no row has the
    // userId.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTUserExtendInfo.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TUserExtendInfo item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Counts rows changed; an entity whose userId has no row adds 0 and is not inserted.
      _total +=__updateAdapterOfTUserExtendInfo.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TUserExtendInfo> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Sums the affected-row counts across the whole list inside one transaction.
      _total +=__deletionAdapterOfTUserExtendInfo.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TUserExtendInfo> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Each item runs the same UPDATE; the total is the number of rows changed across all of
      // them.
      _total +=__updateAdapterOfTUserExtendInfo.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TUserExtendInfo selectByUserId(final long userId) {
    // The userId argument fills the single placeholder.
    final String _sql = "SELECT * FROM userExtendInfo WHERE userId = ?";
    // Takes a statement from Room's pool sized for one argument; release in finally returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before any row is read; a missing column
      // throws.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfHometown = CursorUtil.getColumnIndexOrThrow(_cursor, "hometown");
      final int _cursorIndexOfAttributesDB = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfTagsDB = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final TUserExtendInfo _result;
      // Only the first row is read; no row yields null.
      if(_cursor.moveToFirst()) {
        _result = new TUserExtendInfo();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpProvince;
        // A NULL column stays null in the entity instead of being read as a string.
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _result.setProvince(_tmpProvince);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCity(_tmpCity);
        final String _tmpHometown;
        if (_cursor.isNull(_cursorIndexOfHometown)) {
          _tmpHometown = null;
        } else {
          _tmpHometown = _cursor.getString(_cursorIndexOfHometown);
        }
        _result.setHometown(_tmpHometown);
        final String _tmpAttributesDB;
        if (_cursor.isNull(_cursorIndexOfAttributesDB)) {
          _tmpAttributesDB = null;
        } else {
          _tmpAttributesDB = _cursor.getString(_cursorIndexOfAttributesDB);
        }
        _result.setAttributesDB(_tmpAttributesDB);
        final String _tmpTagsDB;
        if (_cursor.isNull(_cursorIndexOfTagsDB)) {
          _tmpTagsDB = null;
        } else {
          _tmpTagsDB = _cursor.getString(_cursorIndexOfTagsDB);
        }
        _result.setTagsDB(_tmpTagsDB);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, on success or failure.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TUserExtendInfo> selectByUserIds(final List<Long> userIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list gets one ? per id, e.g. three ids give IN(?,?,?) and an argument count of 3; an
    // empty list gives IN() with nothing bound.
    _stringBuilder.append("SELECT * FROM userExtendInfo WHERE userExtendInfo.userId  IN(");
    final int _inputSize = userIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : userIds) {
      // A null id is bound as SQL NULL, which matches no row under IN.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfHometown = CursorUtil.getColumnIndexOrThrow(_cursor, "hometown");
      final int _cursorIndexOfAttributesDB = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfTagsDB = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      // Sized from the cursor's row count. Rows come back in the database's order, not the order
      // of userIds, and a repeated id still yields its row once.
      final List<TUserExtendInfo> _result = new ArrayList<TUserExtendInfo>(_cursor.getCount());
      // Each row becomes a fresh entity, mapped column by column as in selectByUserId.
      while(_cursor.moveToNext()) {
        final TUserExtendInfo _item_1;
        _item_1 = new TUserExtendInfo();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item_1.setUserId(_tmpUserId);
        final String _tmpProvince;
        if (_cursor.isNull(_cursorIndexOfProvince)) {
          _tmpProvince = null;
        } else {
          _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        }
        _item_1.setProvince(_tmpProvince);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item_1.setCity(_tmpCity);
        final String _tmpHometown;
        if (_cursor.isNull(_cursorIndexOfHometown)) {
          _tmpHometown = null;
        } else {
          _tmpHometown = _cursor.getString(_cursorIndexOfHometown);
        }
        _item_1.setHometown(_tmpHometown);
        final String _tmpAttributesDB;
        if (_cursor.isNull(_cursorIndexOfAttributesDB)) {
          _tmpAttributesDB = null;
        } else {
          _tmpAttributesDB = _cursor.getString(_cursorIndexOfAttributesDB);
        }
        _item_1.setAttributesDB(_tmpAttributesDB);
        final String _tmpTagsDB;
        if (_cursor.isNull(_cursorIndexOfTagsDB)) {
          _tmpTagsDB = null;
        } else {
          _tmpTagsDB = _cursor.getString(_cursorIndexOfTagsDB);
        }
        _item_1.setTagsDB(_tmpTagsDB);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Cleanup mirrors selectByUserId, so the pooled statement is returned even if mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
