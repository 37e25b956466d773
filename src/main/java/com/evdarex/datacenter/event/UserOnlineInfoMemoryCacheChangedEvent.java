package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;

import java.util.List;

public class UserOnlineInfoMemoryCacheChangedEvent extends BaseDataEvent<List<TUserOnlineInfo>>
{
    public UserOnlineInfoMemoryCacheChangedEvent(List<TUserOnlineInfo> data)
    {
        super(data);
    }
}
