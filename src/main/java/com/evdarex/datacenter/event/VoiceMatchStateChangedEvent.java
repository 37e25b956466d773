/*
 * Event with an int match state and the room match data from a notify. The fields are not final,
 * but no setter exists, so they stay as constructed.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;

public class VoiceMatchStateChangedEvent
{
    private int mState;
    private RoomMatchSuccessNotify.RoomMatchSuccessData mData;

    public VoiceMatchStateChangedEvent(int state, RoomMatchSuccessNotify.RoomMatchSuccessData data)
    {
        mState = state;
        mData = data;
    }

    public RoomMatchSuccessNotify.RoomMatchSuccessData getData()
    {
        return mData;
    }

    public int getState()
    {
        return mState;
    }
}
