package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceConfigChangedEvent extends BaseDataEvent<ConfigBean>
{
    public VoiceConfigChangedEvent(ConfigBean data)
    {
        super(data);
    }
}
