package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

public class ManagerListBean {
    private ManagerBean[] managers;

    public ManagerBean[] getManagers() {
        return managers;
    }

    public static class ManagerBean {
        private String user;

        public String getUser() {
            return user;
        }
    }
}
