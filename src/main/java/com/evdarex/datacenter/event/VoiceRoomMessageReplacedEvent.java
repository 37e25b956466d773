package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;

public class VoiceRoomMessageReplacedEvent extends BaseDataEvent<VoiceRoomMessageBaseBean>
{
    public VoiceRoomMessageReplacedEvent(VoiceRoomMessageBaseBean data)
    {
        super(data);
    }
}
