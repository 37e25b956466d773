package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

import java.util.List;

public class StatusBean {
    private List<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean.ResultBean> results;

    public List<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean.ResultBean> getResults() {
        return results;
    }

    public static class ResultBean {
        private long id;
        private double likeNum;
        private boolean like;

        public long getId() {
            return id;
        }

        public double getLikeNum() {
            return likeNum;
        }

        public boolean isLike() {
            return like;
        }

        public void setLikeNum(double likeNum) {
            this.likeNum = likeNum;
        }

        public void setLike(boolean like) {
            this.like = like;
        }
    }
}
