/*
 * Implements BlacklistDao on Room for a blacklist table whose rows hold a single userId column.
 * Each write except updateAll first asserts that no suspending transaction is active, then runs
 * its statement in a transaction. It commits only if the statement returns, and ends the
 * transaction in finally, so a thrown exception rolls everything back. Reads acquire a pooled
 * RoomSQLiteQuery, run it through DBUtil, map cursor columns by name, and close the cursor and
 * release the query in finally. The two delete-by-query methods reuse shared prepared statements,
 * acquired per call and released once the transaction ends.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.evdarex.datacenter.db.entity.TBlacklist;
import com.evdarex.datacenter.db.entity.TUser;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlacklistDao_Impl implements BlacklistDao {
  // Every adapter and shared statement below is bound to this database, and each method runs its
  // transaction or query on it.
  private final RoomDatabase __db;

  // Used by insert(obj) and insert(list). With INSERT OR ABORT a conflicting row throws, which
  // skips setTransactionSuccessful, so the whole call rolls back.
  private final EntityInsertionAdapter __insertionAdapterOfTBlacklist;

  // Used only by addOrUpdateList. INSERT OR REPLACE removes a conflicting row and writes the new
  // one instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfTBlacklist_1;

  // Removes the row whose userId equals the entity's; used by both delete overloads.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTBlacklist;

  // Used by both update overloads; both of its placeholders are bound from the same userId.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTBlacklist;

  // Shared statements are compiled once and handed out by acquire. Each caller must release its
  // statement so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BlacklistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTBlacklist = new EntityInsertionAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `blacklist` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__insertionAdapterOfTBlacklist_1 = new EntityInsertionAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `blacklist` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__deletionAdapterOfTBlacklist = new EntityDeletionOrUpdateAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `blacklist` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTBlacklist = new EntityDeletionOrUpdateAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `blacklist` SET `userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        // Index 1 is the SET value and index 2 the WHERE key, and both are the entity's userId.
        // Since userId is the only column, a matching row is written back unchanged. For userId 7,
        // handle returns 1 when row 7 exists and 0 when it does not.
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blacklist WHERE blacklist.userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every blacklist row is removed.
        final String _query = "DELETE FROM blacklist ";
        return _query;
      }
    };
  }

  // The table holds a single long column, so this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(TBlacklist obj) {
    // Throws if called while a suspending transaction is active, since this blocking call opens
    // its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. A conflict throws before setTransactionSuccessful, so
      // endTransaction in finally rolls back.
      long _result = __insertionAdapterOfTBlacklist.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TBlacklist> blacklist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows go in one by one inside one transaction, and ids come back in list order. A conflict
      // on any element rolls back the whole list, so none of it is kept.
      List<Long> _result = __insertionAdapterOfTBlacklist.insertAndReturnIdsList(blacklist);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(List<TBlacklist> blacklist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict replaces the stored row rather than aborting, so a repeated key does not roll
      // back the batch. One id comes back per element, in list order.
      List<Long> _result = __insertionAdapterOfTBlacklist_1.insertAndReturnIdsList(blacklist);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TBlacklist obj) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, 0 when no row has that userId, and the count is
      // added to _total.
      _total += __deletionAdapterOfTBlacklist.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TBlacklist obj) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Counts matched rows, so the result shows whether the entity's userId is stored.
      _total += __updateAdapterOfTBlacklist.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TBlacklist> blacklist) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each entity in turn and sums the counts. Deleting users 1, 2 and 9 when only 1 and
      // 2 are stored returns 2.
      _total += __deletionAdapterOfTBlacklist.handleMultiple(blacklist);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TBlacklist> blacklist) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sums over the list in the same way as the batch delete, all inside one transaction.
      _total += __updateAdapterOfTBlacklist.handleMultiple(blacklist);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByUserId(long userId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins, and released in finally
    // after it ends. It goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // Count of rows removed, 0 when the user was not listed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Nothing to bind, because the statement has no placeholders.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows cleared, 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public TBlacklist selectByUserId(long userId) {
    final String _sql = "SELECT * FROM blacklist WHERE userId=?";
    // Pooled query with room for one argument; it must be released in finally after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looks the column up by name and throws if the result has none, before any row is read.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final TBlacklist _result;
      // Only the first row is read, and no match returns null rather than an empty entity.
      if(_cursor.moveToFirst()) {
        _result = new TBlacklist();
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
  public List<TBlacklist> selectAll() {
    final String _sql = "SELECT * FROM blacklist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Pre-sized to the row count; an empty table yields an empty list, not null.
      final List<TBlacklist> _result = new ArrayList<TBlacklist>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBlacklist _item;
        _item = new TBlacklist();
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
  public List<TUser> selectAllWithUserInfo() {
    // The left join keeps every blacklist row even when no user row matches, and in that case all
    // user columns come back NULL.
    final String _sql = "SELECT * FROM blacklist LEFT JOIN user ON blacklist.userId = user.userId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // All column indexes are resolved once before the loop, so a missing column fails before any
      // entity is built.
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfChatNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chatNo");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfJob = CursorUtil.getColumnIndexOrThrow(_cursor, "job");
      final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfCharmLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "charmLvl");
      final int _cursorIndexOfIsShowMyLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowMyLevel");
      final int _cursorIndexOfShowMedal = CursorUtil.getColumnIndexOrThrow(_cursor, "showMedal");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfIsCertified = CursorUtil.getColumnIndexOrThrow(_cursor, "isCertified");
      final int _cursorIndexOfIsCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharged");
      final int _cursorIndexOfIsRealPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "isRealPerson");
      final List<TUser> _result = new ArrayList<TUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TUser _item;
        _item = new TUser();
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpNickName;
        // Each text column is tested with isNull first, so a NULL value, as in an unmatched join
        // row, is stored as null.
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        }
        _item.setNickName(_tmpNickName);
        final String _tmpChatNo;
        if (_cursor.isNull(_cursorIndexOfChatNo)) {
          _tmpChatNo = null;
        } else {
          _tmpChatNo = _cursor.getString(_cursorIndexOfChatNo);
        }
        _item.setChatNo(_tmpChatNo);
        final String _tmpPortrait;
        if (_cursor.isNull(_cursorIndexOfPortrait)) {
          _tmpPortrait = null;
        } else {
          _tmpPortrait = _cursor.getString(_cursorIndexOfPortrait);
        }
        _item.setPortrait(_tmpPortrait);
        final int _tmpGender;
        // Gender, level and charm level are primitive ints read without a null check. For an
        // unmatched join row they take what getInt returns for NULL, which with SQLite is 0.
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfRegion)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        }
        _item.setRegion(_tmpRegion);
        // Birthday, star and vip use boxed types, so a NULL column stays null instead of
        // collapsing to 0.
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _item.setBirthday(_tmpBirthday);
        final String _tmpJob;
        if (_cursor.isNull(_cursorIndexOfJob)) {
          _tmpJob = null;
        } else {
          _tmpJob = _cursor.getString(_cursorIndexOfJob);
        }
        _item.setJob(_tmpJob);
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _item.setStar(_tmpStar);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _item.setRemark(_tmpRemark);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final int _tmpCharmLvl;
        _tmpCharmLvl = _cursor.getInt(_cursorIndexOfCharmLvl);
        _item.setCharmLvl(_tmpCharmLvl);
        final Boolean _tmpIsShowMyLevel;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsShowMyLevel)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsShowMyLevel);
        }
        // Booleans are stored as integers, and any non-zero value is true. For example, 2 reads as
        // true. NULL stays null.
        _tmpIsShowMyLevel = _tmp == null ? null : _tmp != 0;
        _item.setIsShowMyLevel(_tmpIsShowMyLevel);
        final Boolean _tmpShowMedal;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowMedal)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowMedal);
        }
        // The same mapping as isShowMyLevel, written out: NULL gives null, 0 gives false, and any
        // other value gives true.
        if(_tmp_1 == null) {
          _tmpShowMedal = null;
        } else {
          _tmpShowMedal = _tmp_1 != 0;
        }
        _item.setShowMedal(_tmpShowMedal);
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _item.setVip(_tmpVip);
        // These three flags are primitive booleans with no null check, so a NULL reads through
        // getInt as 0 and cannot be told apart from false.
        final boolean _tmpIsCertified;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsCertified);
        _tmpIsCertified = _tmp_2 != 0;
        _item.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsCharged;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCharged);
        _tmpIsCharged = _tmp_3 != 0;
        _item.setIsCharged(_tmpIsCharged);
        final boolean _tmpIsRealPerson;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRealPerson);
        _tmpIsRealPerson = _tmp_4 != 0;
        _item.setIsRealPerson(_tmpIsRealPerson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateAll(List<TBlacklist> list) {
    // Wraps the helper in one transaction, so anything it writes through this DAO commits together
    // or rolls back together if it throws.
    __db.beginTransaction();
    try {
      BlacklistDaoHelper.replaceAll(BlacklistDao_Impl.this, list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
