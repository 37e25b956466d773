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

import com.evdarex.datacenter.db.entity.TNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the `notify` table. Writes run in their own transaction; reads run one query. The
 * list arguments (type codes) become one bound placeholder each.
 */
public final class NotifyDao_Impl implements NotifyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TNotify> __insertionAdapterOfTNotify;

  private final EntityInsertionAdapter<TNotify> __insertionAdapterOfTNotify_1;

  private final EntityDeletionOrUpdateAdapter<TNotify> __deletionAdapterOfTNotify;

  private final EntityDeletionOrUpdateAdapter<TNotify> __updateAdapterOfTNotify;

  public NotifyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTNotify = new EntityInsertionAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif, so SQLite assigns a new id.
        return "INSERT OR ABORT INTO `notify` (`id`,`type`,`time`,`data`,`isRead`,`msgId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        bindNotify(stmt, value);
      }
    };
    this.__insertionAdapterOfTNotify_1 = new EntityInsertionAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `notify` (`id`,`type`,`time`,`data`,`isRead`,`msgId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        bindNotify(stmt, value);
      }
    };
    this.__deletionAdapterOfTNotify = new EntityDeletionOrUpdateAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `notify` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTNotify = new EntityDeletionOrUpdateAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `notify` SET `id` = ?,`type` = ?,`time` = ?,`data` = ?,`isRead` = ?,`msgId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        bindNotify(stmt, value);
        stmt.bindLong(7, value.getId());
      }
    };
  }

  /**
   * Binds the six columns in the order of the column lists above.
   */
  private static void bindNotify(SupportSQLiteStatement stmt, TNotify value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getType());
    stmt.bindLong(3, value.getTime());
    if (value.getData() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getData());
    }
    stmt.bindLong(5, value.isRead() ? 1 : 0);
    if (value.getMsgId() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getMsgId());
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final TNotify t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTNotify.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TNotify> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTNotify.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TNotify> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTNotify_1.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TNotify t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfTNotify.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TNotify> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __deletionAdapterOfTNotify.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TNotify t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfTNotify.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TNotify> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfTNotify.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TNotify selectById(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM notify WHERE notify.id = ?", 1);
    _statement.bindLong(1, id);
    List<TNotify> _list = query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public int deleteById(final long id) {
    return execute("DELETE FROM notify WHERE notify.id = ?", id);
  }

  @Override
  public TNotify deleteByIdReturnDeleted(final long id) {
    return NotifyDaoHelper.takeById(NotifyDao_Impl.this, id);
  }

  @Override
  public boolean existsByTypeAndTime(final int type, final long time) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM notify WHERE notify.type = ? AND notify.time = ?)", 2);
    _statement.bindLong(1, type);
    _statement.bindLong(2, time);
    return queryInt(_statement) != 0;
  }

  @Override
  public boolean existsByTypeAndData(final int type, final String data) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM notify WHERE notify.type = ? AND notify.data = ?)", 2);
    _statement.bindLong(1, type);
    bindStringOrNull(_statement, 2, data);
    return queryInt(_statement) != 0;
  }

  /**
   * The third argument is the earliest time that counts: rows of this type and data stored at or
   * after it.
   */
  @Override
  public boolean existsByTypeAndDataWithinHours(final int type, final String data, final long hours) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM notify WHERE notify.type = ? AND notify.data = ? AND notify.time >= ?)", 3);
    _statement.bindLong(1, type);
    bindStringOrNull(_statement, 2, data);
    _statement.bindLong(3, hours);
    return queryInt(_statement) != 0;
  }

  /**
   * Both ends of the range count.
   */
  @Override
  public boolean existsByTypeAndTimeRange(final int type, final long startTime, final long endTime) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM notify WHERE notify.type = ? AND notify.time >= ? AND notify.time <= ?)", 3);
    _statement.bindLong(1, type);
    _statement.bindLong(2, startTime);
    _statement.bindLong(3, endTime);
    return queryInt(_statement) != 0;
  }

  @Override
  public List<TNotify> selectAllByTypes(final List<Integer> types) {
    RoomSQLiteQuery _statement = acquireWithTypes("SELECT * FROM notify WHERE notify.type IN(", types, ") ORDER BY time DESC", 0);
    return query(_statement);
  }

  /**
   * Up to limit rows of these types whose id is below the given id, newest first.
   */
  @Override
  public List<TNotify> selectByTypesPage(final List<Integer> types, final long id, final int limit) {
    RoomSQLiteQuery _statement = acquireWithTypes("SELECT * FROM notify WHERE notify.type IN(", types, ") AND notify.id < ? ORDER BY id DESC LIMIT ?", 2);
    _statement.bindLong(types.size() + 1, id);
    _statement.bindLong(types.size() + 2, limit);
    return query(_statement);
  }

  @Override
  public int deleteByTypeAndTime(final int type, final long time) {
    return execute("DELETE FROM notify WHERE notify.type = ? AND notify.time = ?", type, time);
  }

  @Override
  public boolean existsByMsgId(final String msgId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM notify WHERE notify.msgId = ?)", 1);
    bindStringOrNull(_statement, 1, msgId);
    return queryInt(_statement) != 0;
  }

  @Override
  public int deleteByMsgId(final String msgId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM notify WHERE notify.msgId = ?");
    if (msgId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, msgId);
    }
    return executeUpdateDelete(_stmt);
  }

  @Override
  public TNotify selectLastByTypes(final List<Integer> types) {
    RoomSQLiteQuery _statement = acquireWithTypes("SELECT * FROM notify WHERE notify.type IN(", types, ") ORDER BY time DESC LIMIT 1", 0);
    List<TNotify> _list = query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public int getUnreadNotifyCountByTypes(final List<Integer> types) {
    RoomSQLiteQuery _statement = acquireWithTypes("SELECT count(*) FROM notify WHERE notify.isRead = 0 AND notify.type IN(", types, ")", 0);
    return queryInt(_statement);
  }

  @Override
  public TNotify markNotifyReaded(final long id) {
    return NotifyDaoHelper.markReadById(NotifyDao_Impl.this, id);
  }

  @Override
  public int deleteNotifyByTypes(final List<Integer> types) {
    return executeWithTypes("DELETE FROM notify WHERE notify.type IN(", types, ")");
  }

  @Override
  public int markNotifyReadedByTypes(final List<Integer> types) {
    return executeWithTypes("UPDATE notify SET isRead = 1 WHERE notify.isRead = 0 AND notify.type IN(", types, ")");
  }

  private static void bindStringOrNull(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * Builds "prefix ?,?,... suffix" with one placeholder per type, binds the types from index 1 on
   * and leaves extraArgs more arguments for the caller to bind after them.
   */
  private static RoomSQLiteQuery acquireWithTypes(String prefix, List<Integer> types, String suffix, int extraArgs) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(prefix);
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(suffix);
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + extraArgs);
    int _argIndex = 1;
    for (Integer _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return _statement;
  }

  private int execute(String sql, long... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    for (int i = 0; i < args.length; i++) {
      _stmt.bindLong(i + 1, args[i]);
    }
    return executeUpdateDelete(_stmt);
  }

  private int executeWithTypes(String prefix, List<Integer> types, String suffix) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(prefix);
    StringUtil.appendPlaceholders(_stringBuilder, types.size());
    _stringBuilder.append(suffix);
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (Integer _item : types) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return executeUpdateDelete(_stmt);
  }

  private int executeUpdateDelete(SupportSQLiteStatement _stmt) {
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  private int queryInt(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<TNotify> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final List<TNotify> _result = new ArrayList<TNotify>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TNotify _item = new TNotify();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        _item.setData(_cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData));
        _item.setRead(_cursor.getInt(_cursorIndexOfRead) != 0);
        _item.setMsgId(_cursor.isNull(_cursorIndexOfMsgId) ? null : _cursor.getString(_cursorIndexOfMsgId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
