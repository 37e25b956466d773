package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

public class UserExtendInfoChangedEvent extends BaseDataEvent<List<TUserExtendInfo>>
{
    public UserExtendInfoChangedEvent(List<TUserExtendInfo> data)
    {
        super(data);
    }
}
