package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;

public class PrivilegeConfigChangedEvent extends BaseDataEvent<ConfigsBean>
{
    public PrivilegeConfigChangedEvent(ConfigsBean data)
    {
        super(data);
    }
}
