package com.evdarex.datacenter.http.modules.base.user.charmLevel.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RankListBean {
    private RankBean[] list;

    public RankBean[] getList() {
        return list;
    }

    public static class RankBean {
        private TUser user;
        private int num;

        public TUser getUser() {
            return user;
        }

        public int getNum() {
            return num;
        }
    }
}
