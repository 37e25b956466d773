package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;

import java.util.List;

/**
 * Only the families whose info changed.
 */
public class MoLiaoFamilyInfoChangedEvent extends BaseDataEvent<List<BaseInfoBean.FamilyBean>>
{
    public MoLiaoFamilyInfoChangedEvent(List<BaseInfoBean.FamilyBean> data)
    {
        super(data);
    }
}
