package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class MicApplyListBean {
    private TUser[] users;

    public TUser[] getUsers() {
        return users;
    }
}
