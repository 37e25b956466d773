package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;

import java.util.List;

public class MoLiaoMessageTasksChangedEvent extends BaseDataEvent<List<MoLiaoMessageTaskInfo>>
{
    public MoLiaoMessageTasksChangedEvent(List<MoLiaoMessageTaskInfo> data)
    {
        super(data);
    }
}
