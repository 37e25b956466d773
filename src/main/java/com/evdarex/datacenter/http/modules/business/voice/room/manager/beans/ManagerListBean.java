package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ManagerListBean {
    private ManagerBean[] managers;

    public ManagerBean[] getManagers() {
        return managers;
    }

    public static class ManagerBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
