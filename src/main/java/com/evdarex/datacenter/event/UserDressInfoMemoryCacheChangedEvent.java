/*
 * Immutable event that ties a user id and an int dress type to a list of dress info beans, all set
 * once by the constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import java.util.List;

public class UserDressInfoMemoryCacheChangedEvent
{
    private final long userId;
    private final int dressType;
    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through getDresses.
     */
    private final List<UserDressInfoBean> dresses;

    public UserDressInfoMemoryCacheChangedEvent(long userId, int dressType, List<UserDressInfoBean> dresses)
    {
        this.userId = userId;
        this.dressType = dressType;
        this.dresses = dresses;
    }

    public int getDressType()
    {
        return dressType;
    }

    public List<UserDressInfoBean> getDresses()
    {
        return dresses;
    }

    public long getUserId()
    {
        return userId;
    }
}
