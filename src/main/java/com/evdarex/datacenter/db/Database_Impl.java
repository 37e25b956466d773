package com.evdarex.datacenter.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evdarex.datacenter.db.dao.BlacklistDao;
import com.evdarex.datacenter.db.dao.BlacklistDao_Impl;
import com.evdarex.datacenter.db.dao.ChannelFriendDao;
import com.evdarex.datacenter.db.dao.ChannelFriendDao_Impl;
import com.evdarex.datacenter.db.dao.ConversationDao;
import com.evdarex.datacenter.db.dao.ConversationDao_Impl;
import com.evdarex.datacenter.db.dao.FriendDao;
import com.evdarex.datacenter.db.dao.FriendDao_Impl;
import com.evdarex.datacenter.db.dao.IMGroupDao;
import com.evdarex.datacenter.db.dao.IMGroupDao_Impl;
import com.evdarex.datacenter.db.dao.IMGroupListDao;
import com.evdarex.datacenter.db.dao.IMGroupListDao_Impl;
import com.evdarex.datacenter.db.dao.InteractiveDao;
import com.evdarex.datacenter.db.dao.InteractiveDao_Impl;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.NotifyDao_Impl;
import com.evdarex.datacenter.db.dao.UserDao;
import com.evdarex.datacenter.db.dao.UserDao_Impl;
import com.evdarex.datacenter.db.dao.UserDressInfoDao;
import com.evdarex.datacenter.db.dao.UserDressInfoDao_Impl;
import com.evdarex.datacenter.db.dao.UserDressInfoLogDao;
import com.evdarex.datacenter.db.dao.UserDressInfoLogDao_Impl;
import com.evdarex.datacenter.db.dao.UserExtendInfoDao;
import com.evdarex.datacenter.db.dao.UserExtendInfoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of Database: the twelve tables the DAOs read and write, with the columns
 * their _Impl classes bind. Each table is described once in TABLES; the CREATE statements and the
 * schema check are both made from that description, so they cannot disagree.
 */
public final class Database_Impl extends Database {
  private static final int VERSION = 1;
  private static final String IDENTITY_HASH = "8c2f4b1e6d0a4f5e9b7c3a2d1e0f6a5b";
  private static final String LEGACY_HASH = "3d9e7a6b5c4f2e1d0a9b8c7d6e5f4a3b";

  /**
   * One table: its name, the entity class it stores, and its columns as {name, SQL type, "1" if
   * NOT NULL, primary key position}. An AUTOINCREMENT table has a single integer key.
   */
  private static final class Table {
    final String name;
    final String entity;
    final boolean autoIncrement;
    final String[][] columns;

    Table(String name, String entity, boolean autoIncrement, String[][] columns) {
      this.name = name;
      this.entity = entity;
      this.autoIncrement = autoIncrement;
      this.columns = columns;
    }

    String createSql() {
      StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(name).append("` (");
      String primaryKey = null;
      int keyCount = 0;
      for (String[] column : columns) {
        if (!"0".equals(column[3])) {
          keyCount++;
          primaryKey = column[0];
        }
      }
      for (int i = 0; i < columns.length; i++) {
        String[] column = columns[i];
        if (i > 0) {
          sql.append(", ");
        }
        sql.append('`').append(column[0]).append("` ").append(column[1]);
        if (autoIncrement && column[0].equals(primaryKey)) {
          sql.append(" PRIMARY KEY AUTOINCREMENT");
        }
        if ("1".equals(column[2])) {
          sql.append(" NOT NULL");
        }
      }
      if (!autoIncrement && keyCount > 0) {
        sql.append(", PRIMARY KEY(`").append(primaryKey).append("`)");
      }
      return sql.append(")").toString();
    }

    TableInfo tableInfo() {
      HashMap<String, TableInfo.Column> map = new HashMap<String, TableInfo.Column>(columns.length);
      for (String[] column : columns) {
        map.put(column[0], new TableInfo.Column(column[0], column[1], "1".equals(column[2]),
            Integer.parseInt(column[3]), null, TableInfo.CREATED_FROM_ENTITY));
      }
      return new TableInfo(name, map, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    }
  }

  private static String[] col(String name, String type, boolean notNull, int primaryKeyPosition) {
    return new String[]{name, type, notNull ? "1" : "0", String.valueOf(primaryKeyPosition)};
  }

  private static final Table[] TABLES = {
      new Table("blacklist", "com.evdarex.datacenter.db.entity.TBlacklist", false, new String[][]{
          col("userId", "INTEGER", true, 1)}),
      new Table("channel_friend", "com.evdarex.datacenter.db.entity.TChannelFriend", false, new String[][]{
          col("userId", "INTEGER", true, 1)}),
      new Table("conversation", "com.evdarex.datacenter.db.entity.TConversation", false, new String[][]{
          col("conversationId", "TEXT", true, 1),
          col("isVideoTipClosed", "INTEGER", true, 0)}),
      new Table("friend", "com.evdarex.datacenter.db.entity.TFriend", false, new String[][]{
          col("userId", "INTEGER", true, 1)}),
      new Table("imgroup", "com.evdarex.datacenter.db.entity.TIMGroup", false, new String[][]{
          col("groupId", "INTEGER", true, 1),
          col("imId", "TEXT", false, 0),
          col("groupName", "TEXT", false, 0),
          col("groupAvatar", "TEXT", false, 0)}),
      new Table("imgrouplist", "com.evdarex.datacenter.db.entity.TIMGroupList", false, new String[][]{
          col("groupId", "INTEGER", true, 1)}),
      new Table("interactive", "com.evdarex.datacenter.db.entity.TInteractive", true, new String[][]{
          col("id", "INTEGER", true, 1),
          col("time", "INTEGER", true, 0),
          col("isRead", "INTEGER", true, 0),
          col("type", "INTEGER", true, 0),
          col("userId", "INTEGER", false, 0),
          col("momentId", "INTEGER", true, 0),
          col("interactiveId", "INTEGER", false, 0),
          col("srcId", "INTEGER", false, 0)}),
      new Table("notify", "com.evdarex.datacenter.db.entity.TNotify", true, new String[][]{
          col("id", "INTEGER", true, 1),
          col("type", "INTEGER", true, 0),
          col("time", "INTEGER", true, 0),
          col("data", "TEXT", false, 0),
          col("isRead", "INTEGER", true, 0),
          col("msgId", "TEXT", false, 0)}),
      new Table("user", "com.evdarex.datacenter.db.entity.TUser", false, new String[][]{
          col("userId", "INTEGER", true, 1),
          col("nickName", "TEXT", false, 0),
          col("chatNo", "TEXT", false, 0),
          col("portrait", "TEXT", false, 0),
          col("gender", "INTEGER", true, 0),
          col("sign", "TEXT", false, 0),
          col("region", "TEXT", false, 0),
          col("birthday", "INTEGER", false, 0),
          col("job", "TEXT", false, 0),
          col("star", "INTEGER", false, 0),
          col("remark", "TEXT", false, 0),
          col("level", "INTEGER", true, 0),
          col("charmLvl", "INTEGER", true, 0),
          col("isShowMyLevel", "INTEGER", false, 0),
          col("showMedal", "INTEGER", false, 0),
          col("vip", "INTEGER", false, 0),
          col("isCertified", "INTEGER", true, 0),
          col("isCharged", "INTEGER", true, 0),
          col("isRealPerson", "INTEGER", true, 0)}),
      new Table("userDressInfo", "com.evdarex.datacenter.db.entity.TUserDressInfo", true, new String[][]{
          col("id", "INTEGER", true, 1),
          col("userId", "INTEGER", true, 0),
          col("dressType", "INTEGER", true, 0),
          col("dressId", "INTEGER", true, 0),
          col("dressEndTime", "INTEGER", true, 0)}),
      new Table("userDressInfoLog", "com.evdarex.datacenter.db.entity.TUserDressInfoLog", true, new String[][]{
          col("id", "INTEGER", true, 1),
          col("userId", "INTEGER", true, 0),
          col("dressType", "INTEGER", true, 0)}),
      new Table("userExtendInfo", "com.evdarex.datacenter.db.entity.TUserExtendInfo", false, new String[][]{
          col("userId", "INTEGER", true, 1),
          col("province", "TEXT", false, 0),
          col("city", "TEXT", false, 0),
          col("hometown", "TEXT", false, 0),
          col("attributes", "TEXT", false, 0),
          col("tags", "TEXT", false, 0)}),
  };

  private volatile BlacklistDao _blacklistDao;
  private volatile ChannelFriendDao _channelFriendDao;
  private volatile ConversationDao _conversationDao;
  private volatile FriendDao _friendDao;
  private volatile IMGroupDao _imGroupDao;
  private volatile IMGroupListDao _imGroupListDao;
  private volatile InteractiveDao _interactiveDao;
  private volatile NotifyDao _notifyDao;
  private volatile UserDao _userDao;
  private volatile UserDressInfoDao _userDressInfoDao;
  private volatile UserDressInfoLogDao _userDressInfoLogDao;
  private volatile UserExtendInfoDao _userExtendInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        for (Table table : TABLES) {
          _db.execSQL(table.createSql());
        }
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (Table table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table.name + "`");
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        for (Table table : TABLES) {
          final TableInfo _info = table.tableInfo();
          final TableInfo _existing = TableInfo.read(_db, table.name);
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, table.name + "(" + table.entity + ").\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, LEGACY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    String[] _tableNames = new String[TABLES.length];
    for (int i = 0; i < TABLES.length; i++) {
      _tableNames[i] = TABLES[i].name;
    }
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, _tableNames);
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (Table table : TABLES) {
        _db.execSQL("DELETE FROM `" + table.name + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BlacklistDao.class, BlacklistDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChannelFriendDao.class, ChannelFriendDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConversationDao.class, ConversationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FriendDao.class, FriendDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMGroupDao.class, IMGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMGroupListDao.class, IMGroupListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InteractiveDao.class, InteractiveDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotifyDao.class, NotifyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDressInfoDao.class, UserDressInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDressInfoLogDao.class, UserDressInfoLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserExtendInfoDao.class, UserExtendInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public BlacklistDao blacklistDao() {
    if (_blacklistDao == null) {
      synchronized (this) {
        if (_blacklistDao == null) {
          _blacklistDao = new BlacklistDao_Impl(this);
        }
      }
    }
    return _blacklistDao;
  }

  @Override
  public ChannelFriendDao channelFriendDao() {
    if (_channelFriendDao == null) {
      synchronized (this) {
        if (_channelFriendDao == null) {
          _channelFriendDao = new ChannelFriendDao_Impl(this);
        }
      }
    }
    return _channelFriendDao;
  }

  @Override
  public ConversationDao conversationDao() {
    if (_conversationDao == null) {
      synchronized (this) {
        if (_conversationDao == null) {
          _conversationDao = new ConversationDao_Impl(this);
        }
      }
    }
    return _conversationDao;
  }

  @Override
  public FriendDao friendDao() {
    if (_friendDao == null) {
      synchronized (this) {
        if (_friendDao == null) {
          _friendDao = new FriendDao_Impl(this);
        }
      }
    }
    return _friendDao;
  }

  @Override
  public IMGroupDao imGroupDao() {
    if (_imGroupDao == null) {
      synchronized (this) {
        if (_imGroupDao == null) {
          _imGroupDao = new IMGroupDao_Impl(this);
        }
      }
    }
    return _imGroupDao;
  }

  @Override
  public IMGroupListDao imGroupListDao() {
    if (_imGroupListDao == null) {
      synchronized (this) {
        if (_imGroupListDao == null) {
          _imGroupListDao = new IMGroupListDao_Impl(this);
        }
      }
    }
    return _imGroupListDao;
  }

  @Override
  public InteractiveDao interactiveDao() {
    if (_interactiveDao == null) {
      synchronized (this) {
        if (_interactiveDao == null) {
          _interactiveDao = new InteractiveDao_Impl(this);
        }
      }
    }
    return _interactiveDao;
  }

  @Override
  public NotifyDao notifyDao() {
    if (_notifyDao == null) {
      synchronized (this) {
        if (_notifyDao == null) {
          _notifyDao = new NotifyDao_Impl(this);
        }
      }
    }
    return _notifyDao;
  }

  @Override
  public UserDao userDao() {
    if (_userDao == null) {
      synchronized (this) {
        if (_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
      }
    }
    return _userDao;
  }

  @Override
  public UserDressInfoDao userDressInfoDao() {
    if (_userDressInfoDao == null) {
      synchronized (this) {
        if (_userDressInfoDao == null) {
          _userDressInfoDao = new UserDressInfoDao_Impl(this);
        }
      }
    }
    return _userDressInfoDao;
  }

  @Override
  public UserDressInfoLogDao userDressInfoLogDao() {
    if (_userDressInfoLogDao == null) {
      synchronized (this) {
        if (_userDressInfoLogDao == null) {
          _userDressInfoLogDao = new UserDressInfoLogDao_Impl(this);
        }
      }
    }
    return _userDressInfoLogDao;
  }

  @Override
  public UserExtendInfoDao userExtendInfoDao() {
    if (_userExtendInfoDao == null) {
      synchronized (this) {
        if (_userExtendInfoDao == null) {
          _userExtendInfoDao = new UserExtendInfoDao_Impl(this);
        }
      }
    }
    return _userExtendInfoDao;
  }
}
