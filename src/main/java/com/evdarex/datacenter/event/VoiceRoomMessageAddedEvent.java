package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;

public class VoiceRoomMessageAddedEvent extends BaseDataEvent<VoiceRoomMessageBaseBean>
{
    public VoiceRoomMessageAddedEvent(VoiceRoomMessageBaseBean data)
    {
        super(data);
    }
}
