/*
 * Event whose payload is a list of conversations, handed to BaseDataEvent and returned as the same
 * reference by getData.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MoLiaoConversation;

import java.util.List;

public class CustomConversationsChangedEvent extends BaseDataEvent<List<MoLiaoConversation>>
{
    public CustomConversationsChangedEvent(List<MoLiaoConversation> data)
    {
        super(data);
    }
}
