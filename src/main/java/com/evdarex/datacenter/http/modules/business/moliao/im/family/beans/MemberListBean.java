package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class MemberListBean {
    private List<MemberListBean.MemberBean> members;

    public List<MemberListBean.MemberBean> getMembers() {
        return members;
    }

    public static class MemberBean {
        private long userId;
        private int role;
        private long exp;
        private long shutUpTime;

        public long getUserId() {
            return userId;
        }

        public int getRole() {
            return role;
        }

        public long getExp() {
            return exp;
        }

        public long getShutUpTime() {
            return shutUpTime;
        }
    }
}
