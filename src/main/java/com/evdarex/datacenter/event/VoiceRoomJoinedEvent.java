package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

public class VoiceRoomJoinedEvent extends BaseDataEvent<VoiceRoomDetailBean>
{
    public VoiceRoomJoinedEvent(VoiceRoomDetailBean data)
    {
        super(data);
    }
}
