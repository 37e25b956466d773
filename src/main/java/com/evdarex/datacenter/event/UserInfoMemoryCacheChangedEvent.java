package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * The users whose cached info was put into the memory cache.
 */
public class UserInfoMemoryCacheChangedEvent extends BaseDataEvent<List<TUser>>
{
    public UserInfoMemoryCacheChangedEvent(List<TUser> data)
    {
        super(data);
    }
}
