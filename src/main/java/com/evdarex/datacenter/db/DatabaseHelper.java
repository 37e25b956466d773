package com.evdarex.datacenter.db;

/**
 * The user's own database: opened under the user id at login and closed at logout.
 */
public class DatabaseHelper extends BaseDatabaseHelper<Database> {
    private static volatile DatabaseHelper sInstance;

    private DatabaseHelper() {
        super(Database.class);
    }

    public static DatabaseHelper getInstance() {
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseHelper();
                }
            }
        }
        return sInstance;
    }
}
