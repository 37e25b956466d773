/*
 * Extends BaseDao for TUserDressInfo with a lookup by user id and dress type, and a list update
 * keyed the same way.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TUserDressInfo;

import java.util.List;

public interface UserDressInfoDao extends BaseDao<TUserDressInfo> {
    List<TUserDressInfo> selectByUserIdAndDressType(long userId, int type);

    List<Long> updateByUserIdAndDressType(long userId, int dressType, List<TUserDressInfo> list);
}
