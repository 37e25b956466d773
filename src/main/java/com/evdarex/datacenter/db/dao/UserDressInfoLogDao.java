/*
 * Declares the log DAO: base operations plus insert-if-absent and a single-row lookup by user id
 * and dress type.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TUserDressInfoLog;

public interface UserDressInfoLogDao extends BaseDao<TUserDressInfoLog> {
    long insertIfNotExist(TUserDressInfoLog data);

    TUserDressInfoLog selectByUserIdAndDressType(long userId, int dressType);
}
