package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;

public class MoLiaoHomeTaskChangedEvent extends BaseDataEvent<MoLiaoHomeTaskInfo>
{
    public MoLiaoHomeTaskChangedEvent(MoLiaoHomeTaskInfo data)
    {
        super(data);
    }
}
