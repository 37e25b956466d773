/*
 * Maps TIMGroup objects to rows of the imgroup table and back, for single and batch writes and for
 * lookups by groupId or imId. The constructor builds four statement adapters over the shared
 * database: an insert that aborts on conflict, an insert that replaces, a delete keyed on groupId
 * and an update keyed on groupId. Every write method wraps one adapter call in a transaction that
 * commits only when the call returns normally. Every read method binds its arguments into a pooled
 * query and copies each cursor row, column by column, into a new TIMGroup. It then closes the
 * cursor and releases the query in a finally block.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IMGroupDao_Impl implements IMGroupDao {
  // Database that all adapters and queries run against; the write methods open and end their
  // transactions on it.
  private final RoomDatabase __db;

  // Used by both insert overloads; INSERT OR ABORT makes a constraint conflict fail the statement,
  // and the caller's transaction then rolls back.
  private final EntityInsertionAdapter<TIMGroup> __insertionAdapterOfTIMGroup;

  // Used only by addOrUpdateList; INSERT OR REPLACE removes any row that conflicts with the new
  // one before inserting, so a conflict overwrites instead of failing.
  private final EntityInsertionAdapter<TIMGroup> __insertionAdapterOfTIMGroup_1;

  // Matches on groupId alone; the other fields of the passed entity play no part in which row is
  // deleted.
  private final EntityDeletionOrUpdateAdapter<TIMGroup> __deletionAdapterOfTIMGroup;

  // Rewrites all four columns of the row whose groupId equals the entity's groupId.
  private final EntityDeletionOrUpdateAdapter<TIMGroup> __updateAdapterOfTIMGroup;

  public IMGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTIMGroup = new EntityInsertionAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `imgroup` (`groupId`,`imId`,`groupName`,`groupAvatar`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        // Positions follow the column list in createQuery: groupId, imId, groupName, groupAvatar.
        // groupId is a primitive long and is bound directly; each String is null-checked so a null
        // field is stored as SQL NULL rather than passed to bindString.
        stmt.bindLong(1, value.getGroupId());
        if (value.getImId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        if (value.getGroupAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupAvatar());
        }
      }
    };
    this.__insertionAdapterOfTIMGroup_1 = new EntityInsertionAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `imgroup` (`groupId`,`imId`,`groupName`,`groupAvatar`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        // Same binding order as the aborting insert; the two insert adapters differ only in their
        // conflict clause.
        stmt.bindLong(1, value.getGroupId());
        if (value.getImId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        if (value.getGroupAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupAvatar());
        }
      }
    };
    this.__deletionAdapterOfTIMGroup = new EntityDeletionOrUpdateAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `imgroup` WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        // Only the key is bound, filling the single placeholder in the WHERE clause.
        stmt.bindLong(1, value.getGroupId());
      }
    };
    this.__updateAdapterOfTIMGroup = new EntityDeletionOrUpdateAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `imgroup` SET `groupId` = ?,`imId` = ?,`groupName` = ?,`groupAvatar` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        stmt.bindLong(1, value.getGroupId());
        if (value.getImId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImId());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        if (value.getGroupAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupAvatar());
        }
        // Position 5 fills the WHERE placeholder with the same groupId as position 1, so the key
        // is written back unchanged. The row is found by the entity's current groupId, and a
        // missing row gives a count of 0.
        stmt.bindLong(5, value.getGroupId());
      }
    };
  }

  // Returns an empty list because every column maps directly to a long or a String, so no type
  // converters are involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> addOrUpdateList(List<TIMGroup> entities) {
    // Throws if the calling thread is inside a coroutine-based suspending transaction of this
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in list order; a conflicting row is replaced rather than
      // aborting the batch.
      List<Long> _result = __insertionAdapterOfTIMGroup_1.insertAndReturnIdsList(entities);
      // Marking success just before return lets endTransaction commit. If the insert throws, this
      // line is skipped and endTransaction rolls everything back, so a batch is stored whole or
      // not at all.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TIMGroup selectByGroupId(long group_id) {
    final String _sql = "SELECT * FROM imgroup WHERE groupId = ?";
    // Takes a query object from a shared pool, sized for one argument; it must be released in the
    // finally block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group_id);
    __db.assertNotSuspendingTransaction();
    // false keeps the live cursor instead of copying it, and null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before any row is read; a missing column throws
      // rather than reading the wrong one.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      final TIMGroup _result;
      // Only the first row is read; no matching row yields null rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new TIMGroup();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _result.setGroupId(_tmpGroupId);
        final String _tmpImId;
        // Text columns go through isNull so SQL NULL maps to a null field; groupId is read as a
        // primitive long without that check.
        if (_cursor.isNull(_cursorIndexOfImId)) {
          _tmpImId = null;
        } else {
          _tmpImId = _cursor.getString(_cursorIndexOfImId);
        }
        _result.setImId(_tmpImId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _result.setGroupName(_tmpGroupName);
        final String _tmpGroupAvatar;
        if (_cursor.isNull(_cursorIndexOfGroupAvatar)) {
          _tmpGroupAvatar = null;
        } else {
          _tmpGroupAvatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        }
        _result.setGroupAvatar(_tmpGroupAvatar);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the pooled statement is
      // returned in every case.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TIMGroup> selectByGroupIds(List<Long> groupIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built at call time because the number of placeholders depends on the list
    // size.
    _stringBuilder.append("SELECT * FROM imgroup WHERE imgroup.groupId  IN(");
    // An empty list gives IN() with no arguments, which SQLite accepts and which matches no rows,
    // so the result is an empty list.
    final int _inputSize = groupIds.size();
    // Appends one ? per element, separated by commas. For example, groupIds [5, 9] gives IN(?,?),
    // and the loop below binds 5 at index 1 and 9 at index 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : groupIds) {
      // A null element is bound as SQL NULL, which never equals any groupId under IN, so it
      // contributes no match.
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
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      // Sized from the row count so the list never grows while filling. Ids with no stored row are
      // simply absent from the result, and row order is not tied to the order of groupIds.
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TIMGroup _item_1;
        _item_1 = new TIMGroup();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item_1.setGroupId(_tmpGroupId);
        final String _tmpImId;
        if (_cursor.isNull(_cursorIndexOfImId)) {
          _tmpImId = null;
        } else {
          _tmpImId = _cursor.getString(_cursorIndexOfImId);
        }
        _item_1.setImId(_tmpImId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _item_1.setGroupName(_tmpGroupName);
        final String _tmpGroupAvatar;
        if (_cursor.isNull(_cursorIndexOfGroupAvatar)) {
          _tmpGroupAvatar = null;
        } else {
          _tmpGroupAvatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        }
        _item_1.setGroupAvatar(_tmpGroupAvatar);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TIMGroup selectByIMId(String con_im_id) {
    final String _sql = "SELECT * FROM imgroup WHERE imId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and imId = NULL is never true, so the method then returns
    // null even when rows have a null imId.
    if (con_im_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, con_im_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAvatar");
      final TIMGroup _result;
      // If several rows share this imId, only the first one the cursor returns is mapped.
      if(_cursor.moveToFirst()) {
        _result = new TIMGroup();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _result.setGroupId(_tmpGroupId);
        final String _tmpImId;
        if (_cursor.isNull(_cursorIndexOfImId)) {
          _tmpImId = null;
        } else {
          _tmpImId = _cursor.getString(_cursorIndexOfImId);
        }
        _result.setImId(_tmpImId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _result.setGroupName(_tmpGroupName);
        final String _tmpGroupAvatar;
        if (_cursor.isNull(_cursorIndexOfGroupAvatar)) {
          _tmpGroupAvatar = null;
        } else {
          _tmpGroupAvatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        }
        _result.setGroupAvatar(_tmpGroupAvatar);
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
  public List<TIMGroup> selectByIMIds(List<String> conIMIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches on imId text instead of groupId; the placeholder count follows conIMIds.size(), and
    // an empty list matches nothing.
    _stringBuilder.append("SELECT * FROM imgroup WHERE imgroup.imId  IN (");
    final int _inputSize = conIMIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : conIMIds) {
      // Null entries bind SQL NULL and match no row, so rows whose imId is NULL are never returned
      // here.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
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
        final TIMGroup _item_1;
        _item_1 = new TIMGroup();
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item_1.setGroupId(_tmpGroupId);
        final String _tmpImId;
        if (_cursor.isNull(_cursorIndexOfImId)) {
          _tmpImId = null;
        } else {
          _tmpImId = _cursor.getString(_cursorIndexOfImId);
        }
        _item_1.setImId(_tmpImId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _item_1.setGroupName(_tmpGroupName);
        final String _tmpGroupAvatar;
        if (_cursor.isNull(_cursorIndexOfGroupAvatar)) {
          _tmpGroupAvatar = null;
        } else {
          _tmpGroupAvatar = _cursor.getString(_cursorIndexOfGroupAvatar);
        }
        _item_1.setGroupAvatar(_tmpGroupAvatar);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int delete(TIMGroup group) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is 0 when no row has this groupId; the
      // transaction commits either way.
      _total +=__deletionAdapterOfTIMGroup.handle(group);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(TIMGroup t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; a constraint conflict makes the OR ABORT insert throw, and the
      // transaction rolls back.
      long _result = __insertionAdapterOfTIMGroup.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TIMGroup t) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count is 1 when a row with the entity's groupId exists and 0 otherwise; no row is
      // created for a missing key.
      _total +=__updateAdapterOfTIMGroup.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TIMGroup> t) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element and sums the counts, all inside this one
      // transaction.
      _total +=__deletionAdapterOfTIMGroup.handleMultiple(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TIMGroup> t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike addOrUpdateList, one conflicting element aborts the statement, and the whole batch
      // is rolled back.
      List<Long> _result = __insertionAdapterOfTIMGroup.insertAndReturnIdsList(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TIMGroup> t) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sums the per-element update counts; an element with no stored row adds 0.
      _total +=__updateAdapterOfTIMGroup.handleMultiple(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }
}
