/*
 * Immutable event that ties a user id and an int dress type to a list of database dress entities,
 * all fixed at construction.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserDressInfo;

import java.util.List;

public class UserTUserDressInfoChangedEvent
{
    private final long userId;
    private final int dressType;
    /**
     * Holds the caller's list reference without copying, so later changes to that list show
     * through getDressInfos.
     */
    private final List<TUserDressInfo> dressInfos;

    public UserTUserDressInfoChangedEvent(long userId, int dressType, List<TUserDressInfo> dressInfos)
    {
        this.userId = userId;
        this.dressType = dressType;
        this.dressInfos = dressInfos;
    }

    public List<TUserDressInfo> getDressInfos()
    {
        return dressInfos;
    }

    public int getDressType()
    {
        return dressType;
    }

    public long getUserId()
    {
        return userId;
    }
}
