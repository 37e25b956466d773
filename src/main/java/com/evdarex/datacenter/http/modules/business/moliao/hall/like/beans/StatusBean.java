package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

import java.util.List;

public class StatusBean {
    private List<ResultBean> results;

    public List<ResultBean> getResults() {
        return results;
    }

    public static class ResultBean {
        private long id;
        private int likeNum;
        private boolean like;

        public long getId() {
            return id;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public boolean isLike() {
            return like;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public void setLike(boolean like) {
            this.like = like;
        }
    }
}
