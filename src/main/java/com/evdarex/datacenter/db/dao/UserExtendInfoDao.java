package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

public interface UserExtendInfoDao extends BaseDao<TUserExtendInfo> {
    /**
     * Null when the user's extend info is not stored.
     */
    TUserExtendInfo selectByUserId(long userId);

    /**
     * The stored rows among these ids; ids with no row are left out.
     */
    List<TUserExtendInfo> selectByUserIds(List<Long> userIds);
}
