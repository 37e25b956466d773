/*
 * Reads, replaces and clears channel friend rows, and looks one up by user id; generic writes come
 * from BaseDao.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TChannelFriend;

import java.util.List;

public interface ChannelFriendDao extends BaseDao<TChannelFriend>{
    List<TChannelFriend> selectAll();

    void updateAll(List<TChannelFriend> list);

    void deleteAll();

    TChannelFriend selectValidByUserId(long userId);
}
