/*
 * Clears channel-friend rows through deleteAll, then inserts the supplied list in their place.
 */
package com.evdarex.datacenter.db.dao;

import java.util.List;

public abstract class ChannelFriendDaoHelper {
    public static void replaceAll(ChannelFriendDao dao, List tChannelFriends) {
        dao.deleteAll();
        dao.insert(tChannelFriends);
    }
}
