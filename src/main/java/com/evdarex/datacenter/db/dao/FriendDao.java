/*
 * Declares friend-table reads and writes on top of BaseDao, including lookups that FriendDao_Impl
 * filters against the blacklist table.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TFriend;

import java.util.List;

public interface FriendDao extends BaseDao<TFriend> {
    List<TFriend> selectAllValid();

    List<TFriend> selectAll();

    TFriend selectByUserId(long userId);

    TFriend selectValidByUserId(long userId);

    void deleteAll();

    int deleteByUserId(long userId);

    void updateAll(List<TFriend> friends);
}
