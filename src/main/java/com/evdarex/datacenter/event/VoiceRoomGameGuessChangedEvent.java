package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;

public class VoiceRoomGameGuessChangedEvent extends BaseDataEvent<VoiceRoomGameGuessDetailBean>
{
    public VoiceRoomGameGuessChangedEvent(VoiceRoomGameGuessDetailBean data)
    {
        super(data);
    }
}
