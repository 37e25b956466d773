package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.RoomMatchRoomClosedNotify;

public class VoiceMatchRoomLeavedEvent extends BaseDataEvent<RoomMatchRoomClosedNotify.RoomMatchRoomClosedData>
{
    public VoiceMatchRoomLeavedEvent(RoomMatchRoomClosedNotify.RoomMatchRoomClosedData data)
    {
        super(data);
    }
}
