package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * A page of the invitation reward ranking.
 */
public class MoLiaoInvitationRewardListBean {
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    /**
     * rank starts at 1 and continues across pages.
     */
    public static class ItemBean {
        private int rank;
        private String nickname;
        private String portrait;
        private int amount;

        public int getRank() {
            return rank;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getAmount() {
            return amount;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
