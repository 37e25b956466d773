package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MoLiaoConversation;

import java.util.List;

public class ConversationsChangedEvent extends BaseDataEvent<List<MoLiaoConversation>>
{
    public ConversationsChangedEvent(List<MoLiaoConversation> data)
    {
        super(data);
    }
}
