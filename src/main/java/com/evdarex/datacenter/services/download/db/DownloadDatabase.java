/*
 * Declares the Room database type whose single accessor supplies the record data-access object.
 */
package com.evdarex.datacenter.services.download.db;

import androidx.room.RoomDatabase;

import com.evdarex.datacenter.services.download.db.dao.RecordDao;

public abstract class DownloadDatabase extends RoomDatabase {
    public abstract RecordDao recordDao();
}
