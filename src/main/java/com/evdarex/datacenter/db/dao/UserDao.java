package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public interface UserDao extends BaseDao<TUser> {
    /**
     * Null when the user is not stored.
     */
    TUser selectByUserId(long userId);

    /**
     * The stored users among these ids; ids with no row are left out.
     */
    List<TUser> selectByUserIds(List<Long> userIds);
}
