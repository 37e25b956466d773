/*
 * Immutable event that carries the previous and the new config bean together, so a listener can
 * compare the two. Neither reference is copied or checked for null.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;

public class MoLiaoConfigChangedEvent
{
    private final ConfigBean oldConfig;
    private final ConfigBean newConfig;

    public MoLiaoConfigChangedEvent(ConfigBean oldConfig, ConfigBean newConfig)
    {
        this.oldConfig = oldConfig;
        this.newConfig = newConfig;
    }

    public ConfigBean getNewConfig()
    {
        return newConfig;
    }

    public ConfigBean getOldConfig()
    {
        return oldConfig;
    }
}
