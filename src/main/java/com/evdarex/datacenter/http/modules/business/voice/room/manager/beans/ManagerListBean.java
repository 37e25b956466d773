package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

public class ManagerListBean {
    private com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean.ManagerBean[] managers;

    public com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean.ManagerBean[] getManagers() {
        return managers;
    }

    public static class ManagerBean {
        private String user;

        public String getUser() {
            return user;
        }
    }
}
