package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TInteractive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data access for the `interactive` table. Every write runs in its own transaction, so a
 * failure part-way through a list leaves no rows changed. Reads build TInteractive objects
 * straight from the cursor columns.
 */
public final class InteractiveDao_Impl implements InteractiveDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTInteractive;

  private final EntityInsertionAdapter __insertionAdapterOfTInteractive_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTInteractive;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTInteractive;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfMarkAllRead;

  public InteractiveDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTInteractive = new EntityInsertionAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound through nullif as NULL. With a rowid key, SQLite then assigns a
        // fresh id. OR ABORT makes a key clash throw rather than overwrite.
        return "INSERT OR ABORT INTO `interactive` (`id`,`time`,`isRead`,`type`,`userId`,`momentId`,`interactiveId`,`srcId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        // Bind order must follow the column list in createQuery. Indexes 1 to 8 line up with id
        // through srcId.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        final int _tmp;
        // The boolean is stored as 1 or 0. The read side treats any non-zero value as true.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getType());
        // userId, interactiveId and srcId are nullable Longs and are stored as SQL NULL. time,
        // type and momentId are primitives and are always bound.
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getMomentId());
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
      }
    };
    this.__insertionAdapterOfTInteractive_1 = new EntityInsertionAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that clashes with the new one before inserting it, so an
        // existing id is overwritten instead of failing. A 0 id still becomes a new row.
        return "INSERT OR REPLACE INTO `interactive` (`id`,`time`,`isRead`,`type`,`userId`,`momentId`,`interactiveId`,`srcId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getType());
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getMomentId());
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
      }
    };
    this.__deletionAdapterOfTInteractive = new EntityDeletionOrUpdateAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched. The other fields of the passed entity play no part in which row
        // goes.
        return "DELETE FROM `interactive` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTInteractive = new EntityDeletionOrUpdateAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // id appears both in SET and in WHERE. Both take the entity's own id, so an update never
        // moves a row to a new key.
        return "UPDATE OR ABORT `interactive` SET `id` = ?,`time` = ?,`isRead` = ?,`type` = ?,`userId` = ?,`momentId` = ?,`interactiveId` = ?,`srcId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getType());
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUserId());
        }
        stmt.bindLong(6, value.getMomentId());
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
        // Parameter 9 is the WHERE key. It must be the same id bound at 1, or the row would be
        // matched under one id and rewritten to another.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM interactive ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM interactive WHERE interactive.id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAllRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE interactive SET isRead = 1";
        return _query;
      }
    };
  }

  /**
   * This DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final TInteractive interactive) {
    // Blocking calls are refused while a suspending transaction is open, so they can't deadlock
    // against it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A key clash throws before setTransactionSuccessful. endTransaction then rolls back and the
      // exception reaches the caller.
      long _result = __insertionAdapterOfTInteractive.insertAndReturnId(interactive);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TInteractive> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per input, in input order. If any element clashes, none of the list is
      // kept.
      List<Long> _result = __insertionAdapterOfTInteractive.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TInteractive> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the OR REPLACE adapter, so clashing rows are replaced and the whole list commits
      // together.
      List<Long> _result = __insertionAdapterOfTInteractive_1.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TInteractive interactive) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows removed: 0 if no row has that id, otherwise 1.
      _total += __deletionAdapterOfTInteractive.handle(interactive);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TInteractive> list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Counts the rows actually removed across the list. Entries with no stored row add 0, so the
      // total can be below the list size.
      _total += __deletionAdapterOfTInteractive.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TInteractive interactive) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no row has the entity's id. Nothing is inserted in that case.
      _total += __updateAdapterOfTInteractive.handle(interactive);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TInteractive> list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfTInteractive.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in finally after it
    // ends, so it is reusable even after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted. An empty table gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens. The result is 0 if no row matches.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int getUnreadCount() {
    final String _sql = "SELECT count(*) FROM interactive WHERE interactive.isRead = 0 LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An empty cursor is reported as 0 rather than as an error.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int markAllRead() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllRead.acquire();
    __db.beginTransaction();
    try {
      // There is no WHERE clause, so every row is counted in the result, including rows that were
      // already read.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllRead.release(_stmt);
    }
  }

  @Override
  public TInteractive selectLast() {
    // Picks the row with the greatest time. If several rows share that time, which one comes back
    // is left to SQLite.
    final String _sql = "SELECT * FROM interactive ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final TInteractive _result;
      if(_cursor.moveToFirst()) {
        _result = new TInteractive();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setTime(_cursor.getLong(_cursorIndexOfTime));
        final boolean _tmpRead;
        _tmpRead = _cursor.getInt(_cursorIndexOfRead) != 0;
        _result.setRead(_tmpRead);
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        _result.setMomentId(_cursor.getLong(_cursorIndexOfMomentId));
        final Long _tmpInteractiveId;
        if (_cursor.isNull(_cursorIndexOfInteractiveId)) {
          _tmpInteractiveId = null;
        } else {
          _tmpInteractiveId = _cursor.getLong(_cursorIndexOfInteractiveId);
        }
        _result.setInteractiveId(_tmpInteractiveId);
        final Long _tmpSrcId;
        if (_cursor.isNull(_cursorIndexOfSrcId)) {
          _tmpSrcId = null;
        } else {
          _tmpSrcId = _cursor.getLong(_cursorIndexOfSrcId);
        }
        _result.setSrcId(_tmpSrcId);
      } else {
        // Returns null when the table is empty.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TInteractive> selectAll() {
    final String _sql = "SELECT * FROM interactive";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      // The list is sized from the row count up front. An empty table yields an empty list, never
      // null.
      final List<TInteractive> _result = new ArrayList<TInteractive>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TInteractive _item;
        _item = new TInteractive();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        final boolean _tmpRead;
        _tmpRead = _cursor.getInt(_cursorIndexOfRead) != 0;
        _item.setRead(_tmpRead);
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        _item.setMomentId(_cursor.getLong(_cursorIndexOfMomentId));
        final Long _tmpInteractiveId;
        if (_cursor.isNull(_cursorIndexOfInteractiveId)) {
          _tmpInteractiveId = null;
        } else {
          _tmpInteractiveId = _cursor.getLong(_cursorIndexOfInteractiveId);
        }
        _item.setInteractiveId(_tmpInteractiveId);
        final Long _tmpSrcId;
        if (_cursor.isNull(_cursorIndexOfSrcId)) {
          _tmpSrcId = null;
        } else {
          _tmpSrcId = _cursor.getLong(_cursorIndexOfSrcId);
        }
        _item.setSrcId(_tmpSrcId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TInteractive> selectByPage(final long id, final int limit) {
    // Returns up to limit rows whose id is strictly below the given id, newest time first. For
    // example, id 50 and limit 20 give at most 20 rows taken from ids 1 to 49. In SQLite a
    // negative limit means no cap.
    final String _sql = "SELECT * FROM interactive where interactive.id < ? ORDER BY time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final List<TInteractive> _result = new ArrayList<TInteractive>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TInteractive _item;
        _item = new TInteractive();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        final boolean _tmpRead;
        _tmpRead = _cursor.getInt(_cursorIndexOfRead) != 0;
        _item.setRead(_tmpRead);
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        _item.setMomentId(_cursor.getLong(_cursorIndexOfMomentId));
        final Long _tmpInteractiveId;
        if (_cursor.isNull(_cursorIndexOfInteractiveId)) {
          _tmpInteractiveId = null;
        } else {
          _tmpInteractiveId = _cursor.getLong(_cursorIndexOfInteractiveId);
        }
        _item.setInteractiveId(_tmpInteractiveId);
        final Long _tmpSrcId;
        if (_cursor.isNull(_cursorIndexOfSrcId)) {
          _tmpSrcId = null;
        } else {
          _tmpSrcId = _cursor.getLong(_cursorIndexOfSrcId);
        }
        _item.setSrcId(_tmpSrcId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
