/*
 * Empties the group list via deleteAll, then inserts the given list.
 */
package com.evdarex.datacenter.db.dao;

import java.util.List;

public abstract class IMGroupListDaoHelper {
    public static void replaceAll(IMGroupListDao dao, List list){
        dao.deleteAll();
        dao.insert(list);
    }
}
