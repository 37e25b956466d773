package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class CharmListBean {
    private ListBean[] list;

    public ListBean[] getList() {
        return list;
    }

    public static class ListBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
