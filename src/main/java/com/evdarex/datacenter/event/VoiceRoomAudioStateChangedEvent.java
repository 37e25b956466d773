package com.evdarex.datacenter.event;

import java.util.List;

/**
 * The ids of the users whose audio state changed.
 */
public class VoiceRoomAudioStateChangedEvent extends BaseDataEvent<List<Long>>
{
    public VoiceRoomAudioStateChangedEvent(List<Long> data)
    {
        super(data);
    }
}
