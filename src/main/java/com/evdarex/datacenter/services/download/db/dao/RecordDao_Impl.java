/*
 * Implements RecordDao for the `record` table using Room's prepared-statement adapters. The
 * constructor builds five statement holders: an abort-on-conflict insert, a replace-on-conflict
 * insert, delete by entity id, update by entity id, and a shared delete-by-id statement. Each
 * write method asserts that it is not inside a suspending transaction, opens a transaction, runs
 * one adapter, marks the transaction successful and ends it in finally. A thrown error therefore
 * skips the success mark and rolls back the whole call, including every earlier item of a list.
 * selectByUrl maps the first matching row into a TRecord, or returns null when no row matches.
 */
package com.evdarex.datacenter.services.download.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.evdarex.datacenter.services.download.db.entity.TRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class RecordDao_Impl implements RecordDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR ABORT: inserting an id that already exists throws, and the surrounding
   * transaction rolls back.
   */
  private final EntityInsertionAdapter<TRecord> __insertionAdapterOfTRecord;

  /**
   * The INSERT OR REPLACE variant, used only by addOrUpdateList.
   */
  private final EntityInsertionAdapter<TRecord> __insertionAdapterOfTRecord_1;

  private final EntityDeletionOrUpdateAdapter<TRecord> __deletionAdapterOfTRecord;

  private final EntityDeletionOrUpdateAdapter<TRecord> __updateAdapterOfTRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTRecord = new EntityInsertionAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id; a
        // TRecord with id 0 gets a fresh id, while one with id 7 is inserted as row 7.
        return "INSERT OR ABORT INTO `record` (`id`,`url`,`path`,`time`,`contentType`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
        // A null url or path is bound as SQL NULL, which the nullable columns accept.
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        stmt.bindLong(4, value.getTime());
        stmt.bindLong(5, value.getContentType());
      }
    };
    this.__insertionAdapterOfTRecord_1 = new EntityInsertionAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        // On an id conflict, the existing row is deleted and the new values are written under the
        // same id.
        return "INSERT OR REPLACE INTO `record` (`id`,`url`,`path`,`time`,`contentType`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        stmt.bindLong(4, value.getTime());
        stmt.bindLong(5, value.getContentType());
      }
    };
    this.__deletionAdapterOfTRecord = new EntityDeletionOrUpdateAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTRecord = new EntityDeletionOrUpdateAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once in SET and once in WHERE, both from getId, so the row is
        // matched by its id and the id itself never changes; if no row has that id, nothing is
        // updated and the count is 0.
        return "UPDATE OR ABORT `record` SET `id` = ?,`url` = ?,`path` = ?,`time` = ?,`contentType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        stmt.bindLong(4, value.getTime());
        stmt.bindLong(5, value.getContentType());
        stmt.bindLong(6, value.getId());
      }
    };
    // A SharedSQLiteStatement reuses one compiled statement, so every acquire must be paired with
    // a release.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM record WHERE record.id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(TRecord item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row; on a conflict the insert throws before
      // setTransactionSuccessful runs.
      final long _result = __insertionAdapterOfTRecord.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TRecord item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is 0 or 1 because id is the primary key.
      _total +=__updateAdapterOfTRecord.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins, and it is released in
    // finally only after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted: 0 if the id is absent, otherwise 1.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<Long> addOrUpdateList(List<TRecord> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per input item, in list order.
      List<Long> _result = __insertionAdapterOfTRecord_1.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TRecord> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single conflicting item aborts the call, and the inserts already made for earlier items
      // in the list are rolled back with it.
      List<Long> _result = __insertionAdapterOfTRecord.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TRecord> list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Sums the deleted rows over the list; items whose id is not stored add 0.
      _total +=__deletionAdapterOfTRecord.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TRecord item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTRecord.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TRecord> list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTRecord.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TRecord selectByUrl(String url) {
    // When url is bound as NULL, `url == NULL` is never true in SQLite, so a null argument always
    // yields a null result.
    final String _sql = "SELECT * FROM record WHERE url == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once before reading, and the call throws if a column is
      // missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final TRecord _result;
      // Only the first row is read; since the query has no ORDER BY, which row that is when
      // several records share a url is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new TRecord();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUrl;
        // Only url and path are checked for NULL; time and contentType are read directly because
        // their columns are NOT NULL.
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _result.setUrl(_tmpUrl);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setPath(_tmpPath);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        _result.setContentType(_tmpContentType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query is released back to its pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The DAO uses no type converters, so it returns an empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
