package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

public class RegisterInfoV2Bean {
    private ActivityBean activity;

    public ActivityBean getActivity() {
        return activity;
    }

    public static class ActivityBean {
        private boolean open;
        private boolean award;
        private String image;
        private ActivityBean.RewardBean[] rewards;

        public boolean isOpen() {
            return open;
        }

        public boolean isAward() {
            return award;
        }

        public String getImage() {
            return image;
        }

        public ActivityBean.RewardBean[] getRewards() {
            return rewards;
        }

        public static class RewardBean {
            private long id;
            private double num;

            public long getId() {
                return id;
            }

            public double getNum() {
                return num;
            }
        }
    }
}
