package com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans;

import java.util.List;

public class ListBean {
    private List<VisitorBean> visitors;

    public List<VisitorBean> getVisitors() {
        return visitors;
    }

    public static class VisitorBean {
        private long userId;
        private long shutUpTime;

        public long getUserId() {
            return userId;
        }

        public long getShutUpTime() {
            return shutUpTime;
        }
    }
}
