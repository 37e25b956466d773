package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class BlackListBean {
    private BlackBean[] blacks;

    public BlackBean[] getBlacks() {
        return blacks;
    }

    public static class BlackBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
