package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;

public class VoiceRoomConfigChangedEvent extends BaseDataEvent<ConfigBean>
{
    public VoiceRoomConfigChangedEvent(ConfigBean data)
    {
        super(data);
    }
}
