package com.evdarex.datacenter.services.download.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import b2.a_2;

import c2.b_2;
import c2.e_2;

import com.evdarex.datacenter.services.download.db.dao.RecordDao;
import com.evdarex.datacenter.services.download.db.dao.RecordDao_Impl;

import d2.g_2;
import d2.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DownloadDatabase_Impl extends DownloadDatabase {
  private volatile RecordDao _recordDao;

  @Override
  public h_2 createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The identity hash passed below must equal the one createAllTables writes
    // into room_master_table. Otherwise Room treats the stored schema as mismatched.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(g_2 _db) {
        // With AUTOINCREMENT, ids of deleted rows are never reused. url and path may be NULL; time
        // and contentType may not.
        _db.m("CREATE TABLE IF NOT EXISTS `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `path` TEXT, `time` INTEGER NOT NULL, `contentType` INTEGER NOT NULL)");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '691f90965c9a54dffd9afcf54c569979')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        _db.m("DROP TABLE IF EXISTS `record`");
        // Any registered callback aborts with a NullPointerException
        if (mCallbacks != null && mCallbacks.size() > 0) {
          android.support.v4.media.a_2.a(mCallbacks.get(0));
          throw null;
        }
      }

      @Override
      public void onCreate(g_2 _db) {
        if (mCallbacks != null && mCallbacks.size() > 0) {
          android.support.v4.media.a_2.a(mCallbacks.get(0));
          throw null;
        }
      }

      @Override
      public void onOpen(g_2 _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null && mCallbacks.size() > 0) {
          android.support.v4.media.a_2.a(mCallbacks.get(0));
          throw null;
        }
      }

      @Override
      public void onPreMigrate(g_2 _db) {
        b_2.a(_db);
      }

      @Override
      public void onPostMigrate(g_2 _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(g_2 _db) {
        // These expected columns must mirror the CREATE TABLE above exactly: type, nullability and
        // primary-key position. Any difference fails validation on open.
        final HashMap<String, e_2.a_2> _columnsRecord = new HashMap<String, e_2.a_2>(5);
        _columnsRecord.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsRecord.put("url", new e_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsRecord.put("path", new e_2.a_2("path", "TEXT", false, 0, null, 1));
        _columnsRecord.put("time", new e_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("contentType", new e_2.a_2("contentType", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRecord = new HashSet(0);
        final HashSet _indicesRecord = new HashSet(0);
        final e_2 _infoRecord = new e_2("record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
        final e_2 _existingRecord = e_2.a(_db, "record");
        // On mismatch, both table descriptions go into the failure message to show which column
        // differs.
        if (! _infoRecord.equals(_existingRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "record(com.evdarex.datacenter.services.download.db.entity.TRecord).\n"
                  + " Expected:\n" + _infoRecord + "\n"
                  + " Found:\n" + _existingRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "691f90965c9a54dffd9afcf54c569979", "5f40de37f3a01f94b4c4ac5a8a99dc54");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
        .c(configuration.b)
        .b(_openCallback)
        .a();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // "record" is the only table watched for invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "record");
  }

  @Override
  public void clearAllTables() {
    // Clearing blocks on disk I/O, so it is refused on the main thread.
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().W();
    try {
      super.beginTransaction();
      _db.m("DELETE FROM `record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction because VACUUM cannot run inside a
      // transaction. Being in finally, they run even if the DELETE throws.
      _db.X("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.w0()) {
        _db.m("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecordDao.class, RecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<a_2> getAutoMigrations(
      Map<Class<Object>, Object> autoMigrationSpecs) {
    // No auto-migrations exist for version 1.
    final List<a_2> _autoMigrations = Arrays.asList(new a_2[0]);
    return _autoMigrations;
  }

  @Override
  public RecordDao recordDao() {
    // Double-checked lazy creation. The volatile field lets the unlocked first read see a fully
    // built DAO, and the lock ensures only one instance is ever created.
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new RecordDao_Impl(this);
        }
        return _recordDao;
      }
    }
  }
}
