/*
 * Holds visitor entries, each with a TUser, its TUserExtendInfo, a visit count and the time of the
 * last visit.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

public class MoLiaoVisitorListBean {
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public static class ItemBean {
        private TUserExtendInfo extendInfo;
        /**
         * Stored as a raw long whose unit and time zone this class does not fix; it reads as 0
         * when never set.
         */
        private long lastVisitTime;
        private TUser user;
        /**
         * Defaults to 0. Nothing here increments it or ties it to lastVisitTime, so the code that
         * builds each item must set both.
         */
        private int visitCount;

        public TUserExtendInfo getExtendInfo() {
            return extendInfo;
        }

        public long getLastVisitTime() {
            return lastVisitTime;
        }

        public TUser getUser() {
            return user;
        }

        public int getVisitCount() {
            return visitCount;
        }

        public void setExtendInfo(TUserExtendInfo extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setLastVisitTime(long lastVisitTime) {
            this.lastVisitTime = lastVisitTime;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public void setVisitCount(int visitCount) {
            this.visitCount = visitCount;
        }
    }
}
