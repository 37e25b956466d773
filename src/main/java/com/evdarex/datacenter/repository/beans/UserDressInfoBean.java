package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * A dress a user wears, with its configuration and when it runs out.
 */
public class UserDressInfoBean {
    private ConfigBean.DressBean dress;
    private long endTime;

    public UserDressInfoBean(ConfigBean.DressBean dress, long endTime) {
        this.dress = dress;
        this.endTime = endTime;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public long getEndTime() {
        return endTime;
    }
}
