package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;

public class ApiConfigChangedEvent extends BaseDataEvent<ConfigBean>
{
    public ApiConfigChangedEvent(ConfigBean data)
    {
        super(data);
    }
}
