/*
 * Holds a ranked list in which each ItemBean pairs two users with a rank and a double intimacy
 * value. Ranks are stored as given; nothing sorts the list or checks that ranks are unique or in
 * order.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLIaoFamilyIntimacyRankListBean {
    /**
     * null until setItems runs; the getter returns the stored list, not a copy.
     */
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public static class ItemBean {
        /**
         * 排名
         */
        private int rank;
        /**
         * 亲密度
         */
        private double intimacy;
        /**
         * 用户1
         */
        private TUser user1;
        /**
         * 用户2
         */
        private TUser user2;

        public double getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(double intimacy) {
            this.intimacy = intimacy;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public TUser getUser1() {
            return user1;
        }

        public void setUser1(TUser user1) {
            this.user1 = user1;
        }

        public TUser getUser2() {
            return user2;
        }

        public void setUser2(TUser user2) {
            this.user2 = user2;
        }
    }
}
