package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;

public class BindCodeListBean {
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public static class Item {
        private String nickname;
        private long userId;
        private String avatar;
        private String statusStr;
        private int status;

        public String getNickname() {
            return nickname;
        }

        public long getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public int getStatus() {
            return status;
        }
    }
}
