package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class MemberListBean {
    private List<MemberBean> members;

    public List<MemberBean> getMembers() {
        return members;
    }

    public static class MemberBean {
        private long userId;
        private long shutUpTime;
        private int role;
        private long exp;

        public long getUserId() {
            return userId;
        }

        public long getShutUpTime() {
            return shutUpTime;
        }

        public int getRole() {
            return role;
        }

        public long getExp() {
            return exp;
        }
    }
}
