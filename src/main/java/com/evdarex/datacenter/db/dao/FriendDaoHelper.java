/*
 * Swaps stored friends for the given list: deleteAll first, then insert.
 */
package com.evdarex.datacenter.db.dao;

import java.util.List;

public abstract class FriendDaoHelper {
    public static void replaceAll(FriendDao dao, List friends) {
        dao.deleteAll();
        dao.insert(friends);
    }
}
