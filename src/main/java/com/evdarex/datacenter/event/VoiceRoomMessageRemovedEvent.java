package com.evdarex.datacenter.event;

public class VoiceRoomMessageRemovedEvent
{
    private final long messageId;

    public VoiceRoomMessageRemovedEvent(long messageId)
    {
        this.messageId = messageId;
    }

    public long getMessageId()
    {
        return messageId;
    }
}
