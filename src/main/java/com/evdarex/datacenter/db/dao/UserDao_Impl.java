/*
 * Maps TUser objects to rows of the SQLite `user` table and back, through Room. The constructor
 * builds four statement adapters over one RoomDatabase: an insert that aborts on conflict, an
 * insert that replaces conflicting rows, and a delete and a full-row update that both match rows
 * by userId. Every write method runs its adapter inside its own transaction, so a failure part way
 * through a list leaves none of that list's rows changed. The two select methods bind ids into a
 * pooled query, find each column by name in the cursor and rebuild TUser objects, turning stored
 * 0/1 integers back into booleans.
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

import com.evdarex.datacenter.db.entity.TUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The only state is the database and the four adapters, all final and set once in the constructor,
 * so every call shares them.
 */
public final class UserDao_Impl implements UserDao {
    /**
     * Database shared by all four adapters and by both queries; every method checks it and opens
     * its transaction on this same instance.
     */
    private final RoomDatabase __db;
    /**
     * Adapter for INSERT OR ABORT; both insert overloads use it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTUser;
    /**
     * Adapter for INSERT OR REPLACE; only addOrUpdateList uses it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTUser_1;
    /**
     * Adapter that deletes by userId; both delete overloads use it.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTUser;
    /**
     * Adapter that rewrites every column of the row matched by userId; both update overloads use
     * it.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfTUser;

    public UserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Each adapter is built once here and reuses its statement on __db across calls.
        // createQuery supplies the SQL, and bind fills that SQL's placeholders from one TUser.
        this.__insertionAdapterOfTUser = new EntityInsertionAdapter<TUser>(__db) {
            @Override
            public String createQuery() {
                // The column order sets the bind positions below: userId is 1 and isRealPerson is
                // 19. Adding or reordering a column means changing this list, the placeholder
                // count and every bind index together. OR ABORT makes a constraint conflict throw
                // instead of overwriting the existing row.
                return "INSERT OR ABORT INTO `user` (`userId`,`nickName`,`chatNo`,`portrait`,`gender`,`sign`,`region`,`birthday`,`job`,`star`,`remark`,`level`,`charmLvl`,`isShowMyLevel`,`showMedal`,`vip`,`isCertified`,`isCharged`,`isRealPerson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TUser value) {
                stmt.bindLong(1, value.getUserId());
                if (value.getNickName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNickName());
                }
                if (value.getChatNo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChatNo());
                }
                if (value.getPortrait() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPortrait());
                }
                // gender is written as an integer with no null check.
                stmt.bindLong(5, value.getGender());
                if (value.getSign() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSign());
                }
                if (value.getRegion() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRegion());
                }
                // birthday is a nullable Long kept as an integer column; a null birthday is stored
                // as NULL, not 0.
                if (value.getBirthday() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getBirthday());
                }
                if (value.getJob() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getJob());
                }
                if (value.getStar() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getStar());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRemark());
                }
                // level and charmLvl, like gender, always get a number.
                stmt.bindLong(12, value.getLevel());
                stmt.bindLong(13, value.getCharmLvl());
                final Integer _tmp;
                // This Boolean has three states stored as an integer: null becomes NULL, true
                // becomes 1 and false becomes 0. A setting that was never chosen therefore stays
                // distinct from false when it is read back.
                _tmp = value.getIsShowMyLevel() == null ? null : (value.getIsShowMyLevel() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, _tmp);
                }
                final Integer _tmp_1;
                _tmp_1 = value.getShowMedal() == null ? null : (value.getShowMedal() ? 1 : 0);
                if (_tmp_1 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp_1);
                }
                // vip is a nullable Integer, so NULL and 0 stay different values.
                if (value.getVip() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getVip());
                }
                final int _tmp_2;
                // isCertified, isCharged and isRealPerson have no null case here and are always
                // stored as 1 or 0.
                _tmp_2 = value.getIsCertified() ? 1 : 0;
                stmt.bindLong(17, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getIsCharged() ? 1 : 0;
                stmt.bindLong(18, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getIsRealPerson() ? 1 : 0;
                stmt.bindLong(19, _tmp_4);
            }
        };
        // This second insert adapter differs from the first only in its conflict clause.
        this.__insertionAdapterOfTUser_1 = new EntityInsertionAdapter<TUser>(__db) {
            @Override
            public String createQuery() {
                // Same columns and bind order as the ABORT adapter. OR REPLACE makes SQLite delete
                // any existing row that conflicts on a unique constraint and then insert this one.
                // The stored row then takes every column from the new object, including its nulls.
                return "INSERT OR REPLACE INTO `user` (`userId`,`nickName`,`chatNo`,`portrait`,`gender`,`sign`,`region`,`birthday`,`job`,`star`,`remark`,`level`,`charmLvl`,`isShowMyLevel`,`showMedal`,`vip`,`isCertified`,`isCharged`,`isRealPerson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TUser value) {
                stmt.bindLong(1, value.getUserId());
                if (value.getNickName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNickName());
                }
                if (value.getChatNo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChatNo());
                }
                if (value.getPortrait() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPortrait());
                }
                stmt.bindLong(5, value.getGender());
                if (value.getSign() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSign());
                }
                if (value.getRegion() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRegion());
                }
                if (value.getBirthday() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getBirthday());
                }
                if (value.getJob() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getJob());
                }
                if (value.getStar() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getStar());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRemark());
                }
                stmt.bindLong(12, value.getLevel());
                stmt.bindLong(13, value.getCharmLvl());
                final Integer _tmp;
                _tmp = value.getIsShowMyLevel() == null ? null : (value.getIsShowMyLevel() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, _tmp);
                }
                final Integer _tmp_1;
                _tmp_1 = value.getShowMedal() == null ? null : (value.getShowMedal() ? 1 : 0);
                if (_tmp_1 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp_1);
                }
                if (value.getVip() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getVip());
                }
                final int _tmp_2;
                _tmp_2 = value.getIsCertified() ? 1 : 0;
                stmt.bindLong(17, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getIsCharged() ? 1 : 0;
                stmt.bindLong(18, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getIsRealPerson() ? 1 : 0;
                stmt.bindLong(19, _tmp_4);
            }
        };
        // handle(t) runs this DELETE once and returns the number of rows it removed;
        // handleMultiple repeats it for each element and adds up the counts.
        this.__deletionAdapterOfTUser = new EntityDeletionOrUpdateAdapter<TUser>(__db) {
            @Override
            public String createQuery() {
                // Only userId is read from the object, so the other fields of the passed TUser
                // have no effect on which row goes.
                return "DELETE FROM `user` WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TUser value) {
                stmt.bindLong(1, value.getUserId());
            }
        };
        // Same handle/handleMultiple contract as the deletion adapter, counting changed rows
        // instead.
        this.__updateAdapterOfTUser = new EntityDeletionOrUpdateAdapter<TUser>(__db) {
            @Override
            public String createQuery() {
                // Sets all 19 columns and picks the row by userId. A TUser with userId 42
                // overwrites every column of row 42, writing NULL wherever the object holds null.
                // OR ABORT makes a constraint conflict throw.
                return "UPDATE OR ABORT `user` SET `userId` = ?,`nickName` = ?,`chatNo` = ?,`portrait` = ?,`gender` = ?,`sign` = ?,`region` = ?,`birthday` = ?,`job` = ?,`star` = ?,`remark` = ?,`level` = ?,`charmLvl` = ?,`isShowMyLevel` = ?,`showMedal` = ?,`vip` = ?,`isCertified` = ?,`isCharged` = ?,`isRealPerson` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TUser value) {
                stmt.bindLong(1, value.getUserId());
                if (value.getNickName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNickName());
                }
                if (value.getChatNo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getChatNo());
                }
                if (value.getPortrait() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPortrait());
                }
                stmt.bindLong(5, value.getGender());
                if (value.getSign() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSign());
                }
                if (value.getRegion() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRegion());
                }
                if (value.getBirthday() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getBirthday());
                }
                if (value.getJob() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getJob());
                }
                if (value.getStar() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getStar());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRemark());
                }
                stmt.bindLong(12, value.getLevel());
                stmt.bindLong(13, value.getCharmLvl());
                final Integer _tmp;
                _tmp = value.getIsShowMyLevel() == null ? null : (value.getIsShowMyLevel() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, _tmp);
                }
                final Integer _tmp_1;
                _tmp_1 = value.getShowMedal() == null ? null : (value.getShowMedal() ? 1 : 0);
                if (_tmp_1 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp_1);
                }
                if (value.getVip() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getVip());
                }
                final int _tmp_2;
                _tmp_2 = value.getIsCertified() ? 1 : 0;
                stmt.bindLong(17, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getIsCharged() ? 1 : 0;
                stmt.bindLong(18, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getIsRealPerson() ? 1 : 0;
                stmt.bindLong(19, _tmp_4);
                // The same userId feeds both SET at position 1 and WHERE at position 20, so this
                // update can never move a row to a different userId.
                stmt.bindLong(20, value.getUserId());
            }
        };
    }

    /**
     * No type converters are needed: every field maps straight to an integer or text column, and
     * booleans are converted inline.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(final TUser t) {
        // Room throws IllegalStateException here if this thread is inside a transaction started by
        // a suspending (coroutine) transaction, where this blocking access is not allowed. The
        // check comes before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfTUser.insertAndReturnId(t);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on success and on failure; unless setTransactionSuccessful ran first, ending
            // the transaction rolls it back.
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> addOrUpdateList(final List<TUser> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfTUser_1.insertAndReturnIdsList(list);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final TUser t) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfTUser.handle(t);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final TUser t) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfTUser.handle(t);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public TUser selectByUserId(final long userId) {
        final String _sql = "SELECT * FROM user WHERE userId = ?";
        // Takes a pooled query object sized for one argument. It must go back to the pool through
        // release() in the finally block, after the cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Argument positions start at 1, as in SQLite.
        _statement.bindLong(_argIndex, userId);
        __db.assertNotSuspendingTransaction();
        // false skips Room's optional in-memory copy of the cursor, and null means no cancellation
        // signal. The query runs on the calling thread.
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Because the query is SELECT *, columns are found by name, once, before any row is
            // read. getColumnIndexOrThrow throws if a column is missing from the result, so a
            // table that no longer fits the entity fails here and not with wrong data.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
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
            final TUser _result;
            // moveToFirst reads only the first row; if several rows shared a userId, the others
            // would be ignored.
            if (_cursor.moveToFirst()) {
                _result = new TUser();
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                _result.setUserId(_tmpUserId);
                final String _tmpNickName;
                // Each nullable column is tested with isNull first, so NULL becomes null in the
                // object.
                if (_cursor.isNull(_cursorIndexOfNickName)) {
                    _tmpNickName = null;
                } else {
                    _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                }
                _result.setNickName(_tmpNickName);
                final String _tmpChatNo;
                if (_cursor.isNull(_cursorIndexOfChatNo)) {
                    _tmpChatNo = null;
                } else {
                    _tmpChatNo = _cursor.getString(_cursorIndexOfChatNo);
                }
                _result.setChatNo(_tmpChatNo);
                final String _tmpPortrait;
                if (_cursor.isNull(_cursorIndexOfPortrait)) {
                    _tmpPortrait = null;
                } else {
                    _tmpPortrait = _cursor.getString(_cursorIndexOfPortrait);
                }
                _result.setPortrait(_tmpPortrait);
                final int _tmpGender;
                // gender, level and charmLvl are read straight as int with no null test.
                _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                _result.setGender(_tmpGender);
                final String _tmpSign;
                if (_cursor.isNull(_cursorIndexOfSign)) {
                    _tmpSign = null;
                } else {
                    _tmpSign = _cursor.getString(_cursorIndexOfSign);
                }
                _result.setSign(_tmpSign);
                final String _tmpRegion;
                if (_cursor.isNull(_cursorIndexOfRegion)) {
                    _tmpRegion = null;
                } else {
                    _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                }
                _result.setRegion(_tmpRegion);
                final Long _tmpBirthday;
                if (_cursor.isNull(_cursorIndexOfBirthday)) {
                    _tmpBirthday = null;
                } else {
                    _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
                }
                _result.setBirthday(_tmpBirthday);
                final String _tmpJob;
                if (_cursor.isNull(_cursorIndexOfJob)) {
                    _tmpJob = null;
                } else {
                    _tmpJob = _cursor.getString(_cursorIndexOfJob);
                }
                _result.setJob(_tmpJob);
                final Integer _tmpStar;
                if (_cursor.isNull(_cursorIndexOfStar)) {
                    _tmpStar = null;
                } else {
                    _tmpStar = _cursor.getInt(_cursorIndexOfStar);
                }
                _result.setStar(_tmpStar);
                final String _tmpRemark;
                if (_cursor.isNull(_cursorIndexOfRemark)) {
                    _tmpRemark = null;
                } else {
                    _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                }
                _result.setRemark(_tmpRemark);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(_tmpLevel);
                final int _tmpCharmLvl;
                _tmpCharmLvl = _cursor.getInt(_cursorIndexOfCharmLvl);
                _result.setCharmLvl(_tmpCharmLvl);
                final Boolean _tmpIsShowMyLevel;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsShowMyLevel)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsShowMyLevel);
                }
                // NULL reads back as null and any non-zero integer as true, so a stored 2 comes
                // back as true and is saved as 1 the next time.
                _tmpIsShowMyLevel = _tmp == null ? null : _tmp != 0;
                _result.setIsShowMyLevel(_tmpIsShowMyLevel);
                final Boolean _tmpShowMedal;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowMedal)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowMedal);
                }
                _tmpShowMedal = _tmp_1 == null ? null : _tmp_1 != 0;
                _result.setShowMedal(_tmpShowMedal);
                final Integer _tmpVip;
                if (_cursor.isNull(_cursorIndexOfVip)) {
                    _tmpVip = null;
                } else {
                    _tmpVip = _cursor.getInt(_cursorIndexOfVip);
                }
                _result.setVip(_tmpVip);
                final boolean _tmpIsCertified;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsCertified);
                // Non-null flags: 0 is false and any other value is true.
                _tmpIsCertified = _tmp_2 != 0;
                _result.setIsCertified(_tmpIsCertified);
                final boolean _tmpIsCharged;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsCharged);
                _tmpIsCharged = _tmp_3 != 0;
                _result.setIsCharged(_tmpIsCharged);
                final boolean _tmpIsRealPerson;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsRealPerson);
                _tmpIsRealPerson = _tmp_4 != 0;
                _result.setIsRealPerson(_tmpIsRealPerson);
            } else {
                // No matching row: callers must handle a null TUser.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TUser> selectByUserIds(final List<Long> userIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The IN list gets one placeholder per id: for three ids the SQL ends with IN(?,?,?) and
        // takes three arguments.
        _stringBuilder.append("SELECT * FROM user WHERE user.userId  IN(");
        // A null list throws NullPointerException here. An empty list produces IN(), which SQLite
        // accepts and which matches no row, so the result is an empty list.
        final int _inputSize = userIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // The pooled query is sized to _argCount arguments and is released in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds ids in list order at positions 1 to n. A null element binds NULL, which never
        // equals any userId, so it matches nothing.
        for (Long _item : userIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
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
            // Sizes the list to the row count up front.
            final List<TUser> _result = new ArrayList<TUser>(_cursor.getCount());
            // Each pass reads the current row with the same null handling and boolean conversion
            // as selectByUserId.
            while (_cursor.moveToNext()) {
                final TUser _item_1;
                _item_1 = new TUser();
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                _item_1.setUserId(_tmpUserId);
                final String _tmpNickName;
                if (_cursor.isNull(_cursorIndexOfNickName)) {
                    _tmpNickName = null;
                } else {
                    _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                }
                _item_1.setNickName(_tmpNickName);
                final String _tmpChatNo;
                if (_cursor.isNull(_cursorIndexOfChatNo)) {
                    _tmpChatNo = null;
                } else {
                    _tmpChatNo = _cursor.getString(_cursorIndexOfChatNo);
                }
                _item_1.setChatNo(_tmpChatNo);
                final String _tmpPortrait;
                if (_cursor.isNull(_cursorIndexOfPortrait)) {
                    _tmpPortrait = null;
                } else {
                    _tmpPortrait = _cursor.getString(_cursorIndexOfPortrait);
                }
                _item_1.setPortrait(_tmpPortrait);
                final int _tmpGender;
                _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                _item_1.setGender(_tmpGender);
                final String _tmpSign;
                if (_cursor.isNull(_cursorIndexOfSign)) {
                    _tmpSign = null;
                } else {
                    _tmpSign = _cursor.getString(_cursorIndexOfSign);
                }
                _item_1.setSign(_tmpSign);
                final String _tmpRegion;
                if (_cursor.isNull(_cursorIndexOfRegion)) {
                    _tmpRegion = null;
                } else {
                    _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                }
                _item_1.setRegion(_tmpRegion);
                final Long _tmpBirthday;
                if (_cursor.isNull(_cursorIndexOfBirthday)) {
                    _tmpBirthday = null;
                } else {
                    _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
                }
                _item_1.setBirthday(_tmpBirthday);
                final String _tmpJob;
                if (_cursor.isNull(_cursorIndexOfJob)) {
                    _tmpJob = null;
                } else {
                    _tmpJob = _cursor.getString(_cursorIndexOfJob);
                }
                _item_1.setJob(_tmpJob);
                final Integer _tmpStar;
                if (_cursor.isNull(_cursorIndexOfStar)) {
                    _tmpStar = null;
                } else {
                    _tmpStar = _cursor.getInt(_cursorIndexOfStar);
                }
                _item_1.setStar(_tmpStar);
                final String _tmpRemark;
                if (_cursor.isNull(_cursorIndexOfRemark)) {
                    _tmpRemark = null;
                } else {
                    _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                }
                _item_1.setRemark(_tmpRemark);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item_1.setLevel(_tmpLevel);
                final int _tmpCharmLvl;
                _tmpCharmLvl = _cursor.getInt(_cursorIndexOfCharmLvl);
                _item_1.setCharmLvl(_tmpCharmLvl);
                final Boolean _tmpIsShowMyLevel;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsShowMyLevel)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsShowMyLevel);
                }
                _tmpIsShowMyLevel = _tmp == null ? null : _tmp != 0;
                _item_1.setIsShowMyLevel(_tmpIsShowMyLevel);
                final Boolean _tmpShowMedal;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowMedal)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowMedal);
                }
                _tmpShowMedal = _tmp_1 == null ? null : _tmp_1 != 0;
                _item_1.setShowMedal(_tmpShowMedal);
                final Integer _tmpVip;
                if (_cursor.isNull(_cursorIndexOfVip)) {
                    _tmpVip = null;
                } else {
                    _tmpVip = _cursor.getInt(_cursorIndexOfVip);
                }
                _item_1.setVip(_tmpVip);
                final boolean _tmpIsCertified;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsCertified);
                _tmpIsCertified = _tmp_2 != 0;
                _item_1.setIsCertified(_tmpIsCertified);
                final boolean _tmpIsCharged;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsCharged);
                _tmpIsCharged = _tmp_3 != 0;
                _item_1.setIsCharged(_tmpIsCharged);
                final boolean _tmpIsRealPerson;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsRealPerson);
                _tmpIsRealPerson = _tmp_4 != 0;
                _item_1.setIsRealPerson(_tmpIsRealPerson);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Long> insert(final List<TUser> tList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfTUser.insertAndReturnIdsList(tList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final List<TUser> t) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfTUser.handleMultiple(t);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final List<TUser> t) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfTUser.handleMultiple(t);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }
}
