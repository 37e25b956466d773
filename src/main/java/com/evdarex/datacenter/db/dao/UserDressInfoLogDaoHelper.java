/*
 * Returns the id of the log row matching the entity's userId and dressType, inserting the entity
 * only when none exists.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TUserDressInfoLog;

public abstract class UserDressInfoLogDaoHelper {

    public static long getIdOrInsert(UserDressInfoLogDao dao, TUserDressInfoLog entity) {
        TUserDressInfoLog result = dao.selectByUserIdAndDressType(entity.getUserId(), entity.getDressType());
        return result != null ? result.getId() : dao.insert(entity);
    }

}
