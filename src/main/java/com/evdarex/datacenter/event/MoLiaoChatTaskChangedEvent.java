package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.task.MoLiaoChatTaskInfo;

public class MoLiaoChatTaskChangedEvent extends BaseDataEvent<MoLiaoChatTaskInfo>
{
    public MoLiaoChatTaskChangedEvent(MoLiaoChatTaskInfo data)
    {
        super(data);
    }
}
