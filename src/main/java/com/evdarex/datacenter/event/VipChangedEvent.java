package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;

public class VipChangedEvent
{
    private final InfoBean value;

    public VipChangedEvent(InfoBean value)
    {
        this.value = value;
    }

    public InfoBean getValue()
    {
        return value;
    }
}
