package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.SystemNotifyBean;

public class ResolvedSystemNotifyAddedEvent extends BaseDataEvent<SystemNotifyBean>
{
    public ResolvedSystemNotifyAddedEvent(SystemNotifyBean data)
    {
        super(data);
    }
}
