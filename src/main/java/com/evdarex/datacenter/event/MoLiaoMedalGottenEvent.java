package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;

public class MoLiaoMedalGottenEvent extends BaseDataEvent<ConfigBean.MedalBean>
{
    public MoLiaoMedalGottenEvent(ConfigBean.MedalBean data)
    {
        super(data);
    }
}
