package com.evdarex.datacenter.services.download.db;

import com.evdarex.datacenter.db.BaseDatabaseHelper;

/**
 * The downloader's record database, shared by all users.
 */
public class DownloadDatabaseHelper extends BaseDatabaseHelper<DownloadDatabase> {
    private static volatile DownloadDatabaseHelper sInstance;

    private DownloadDatabaseHelper() {
        super(DownloadDatabase.class);
    }

    public static DownloadDatabaseHelper getInstance() {
        if (sInstance == null) {
            synchronized (DownloadDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DownloadDatabaseHelper();
                }
            }
        }
        return sInstance;
    }
}
