package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

public class ManagerListBean {
    private ManagerListBean.ManagerBean[] managers;

    public ManagerListBean.ManagerBean[] getManagers() {
        return managers;
    }

    public static class ManagerBean {
        private String user;

        public String getUser() {
            return user;
        }
    }
}
