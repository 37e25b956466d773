package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MomentInfoBean;

public class MomentCreatedEvent extends BaseDataEvent<MomentInfoBean>
{
    public MomentCreatedEvent(MomentInfoBean data)
    {
        super(data);
    }
}
