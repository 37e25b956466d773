package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;

public class VoiceRoomGameSingChangedEvent extends BaseDataEvent<VoiceRoomGameSingDetailBean>
{
    public VoiceRoomGameSingChangedEvent(VoiceRoomGameSingDetailBean data)
    {
        super(data);
    }
}
