package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

public class UserExtendInfoMemoryCacheChangedEvent extends BaseDataEvent<List<TUserExtendInfo>>
{
    public UserExtendInfoMemoryCacheChangedEvent(List<TUserExtendInfo> data)
    {
        super(data);
    }
}
