package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

public class RegisterAwardBean {
    private RewardBean[] rewards;

    public RewardBean[] getRewards() {
        return rewards;
    }

    public static class RewardBean {
        private int id;
        private double num;

        public int getId() {
            return id;
        }

        public double getNum() {
            return num;
        }
    }
}
