package com.evdarex.datacenter.event;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

public class ServerConfigChangedEvent extends BaseDataEvent<ServerConfigBean>
{
    public ServerConfigChangedEvent(ServerConfigBean data)
    {
        super(data);
    }
}
