/*
 * Immutable event that ties a user id and an int dress type to a list of dress info beans, all
 * fixed at construction.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import java.util.List;

public class UserDressInfoChangedEvent
{
    private final long userId;
    private final int dressType;
    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getDresseInfos.
     */
    private final List<UserDressInfoBean> dresseInfos;

    public UserDressInfoChangedEvent(long userId, int dressType, List<UserDressInfoBean> dresseInfos)
    {
        this.userId = userId;
        this.dressType = dressType;
        this.dresseInfos = dresseInfos;
    }

    public int getDressType()
    {
        return dressType;
    }

    public List<UserDressInfoBean> getDresseInfos()
    {
        return dresseInfos;
    }

    public long getUserId()
    {
        return userId;
    }
}
