package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

public class SelfUserExtendInfoChangedEvent extends BaseDataEvent<TUserExtendInfo>
{
    public SelfUserExtendInfoChangedEvent(TUserExtendInfo data)
    {
        super(data);
    }
}
