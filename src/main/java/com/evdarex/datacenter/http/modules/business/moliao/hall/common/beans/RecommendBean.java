package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class RecommendBean {
    private com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean.UserBean[] users;

    public com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private String user;
        private Boolean online;
        private Double distance;
        private boolean isFocus;
        private String isNewcomer;

        public String getUser() {
            return user;
        }

        public Boolean getOnline() {
            return online;
        }

        public Double getDistance() {
            return distance;
        }

        public boolean getIsFocus() {
            return isFocus;
        }

        public String getIsNewcomer() {
            return isNewcomer;
        }
    }
}
