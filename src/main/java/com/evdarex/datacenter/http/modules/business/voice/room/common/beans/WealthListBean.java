package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class WealthListBean {
    private ListBean[] list;

    public ListBean[] getList() {
        return list;
    }

    public static class ListBean {
        private String user;

        public String getUser() {
            return user;
        }
    }
}
