package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class NearbyBean {
    private NearbyBean.UserBean[] users;

    public NearbyBean.UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private String user;
        private Boolean online;
        private Double distance;
        private boolean isFocus;
        private boolean isNewcomer;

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

        public boolean getIsNewcomer() {
            return isNewcomer;
        }
    }
}
