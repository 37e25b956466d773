/*
 * Holds ranked entries, each giving an intimacy score between two TUser objects and a rank; the
 * bean does no sorting or ranking itself.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoIntimacyRankListBean {
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public static class ItemBean {
        private double intimacy;
        /**
         * Unlike the other fields, rank is package-private, so classes in this package can read or
         * write it without going through getRank and setRank.
         */
        int rank;
        private TUser user1;
        private TUser user2;

        public double getIntimacy() {
            return intimacy;
        }

        public int getRank() {
            return rank;
        }

        public TUser getUser1() {
            return user1;
        }

        public TUser getUser2() {
            return user2;
        }

        public void setIntimacy(double intimacy) {
            this.intimacy = intimacy;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setUser1(TUser user1) {
            this.user1 = user1;
        }

        public void setUser2(TUser user2) {
            this.user2 = user2;
        }
    }
}
