/*
 * Queries and deletes blacklist rows by user id, replaces the whole list, and joins to user rows;
 * generic writes come from BaseDao.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TBlacklist;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public interface BlacklistDao extends BaseDao<TBlacklist>{
    TBlacklist selectByUserId(long userId);

    List<TBlacklist> selectAll();

    int deleteByUserId(long userId);

    int deleteAll();

    List<TUser> selectAllWithUserInfo();

    void updateAll(List<TBlacklist> list);
}
