package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

public class ToneUpdatedEvent extends BaseDataEvent<ToneBean>
{
    public ToneUpdatedEvent(ToneBean data)
    {
        super(data);
    }
}
