package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

public class SelfUserInfoChangedEvent extends BaseDataEvent<TUser>
{
    public SelfUserInfoChangedEvent(TUser data)
    {
        super(data);
    }
}
