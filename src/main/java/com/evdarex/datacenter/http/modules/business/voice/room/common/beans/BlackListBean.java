package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class BlackListBean {
    private BlackBean[] blacks;

    public BlackBean[] getBlacks() {
        return blacks;
    }

    public static class BlackBean {
        private String user;

        public String getUser() {
            return user;
        }
    }
}
