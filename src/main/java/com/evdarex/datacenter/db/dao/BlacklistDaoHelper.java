/*
 * Replaces all blacklist rows: deleteAll runs first, then the given list is inserted.
 */
package com.evdarex.datacenter.db.dao;

import java.util.List;

public abstract class BlacklistDaoHelper {
    public static void replaceAll(BlacklistDao dao, List blacklist) {
        dao.deleteAll();
        dao.insert(blacklist);
    }
}
