package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

public class ToneRemovedEvent extends BaseDataEvent<ToneBean>
{
    public ToneRemovedEvent(ToneBean data)
    {
        super(data);
    }
}
