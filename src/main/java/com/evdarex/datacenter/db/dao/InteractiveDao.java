package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TInteractive;

import java.util.List;

public interface InteractiveDao extends BaseDao<TInteractive> {
    int deleteAll();

    int deleteById(long id);

    int getUnreadCount();

    int markAllRead();

    /**
     * The newest interaction, or null when there is none.
     */
    TInteractive selectLast();

    List<TInteractive> selectAll();

    /**
     * Up to limit interactions older than the one with this id.
     */
    List<TInteractive> selectByPage(long id, int limit);
}
