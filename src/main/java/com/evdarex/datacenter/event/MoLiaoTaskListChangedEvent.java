package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;

public class MoLiaoTaskListChangedEvent extends BaseDataEvent<MoLiaoTaskInfoBean>
{
    public MoLiaoTaskListChangedEvent(MoLiaoTaskInfoBean data)
    {
        super(data);
    }
}
