package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class NearbyBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private Boolean online;
        private Double distance;
        private boolean isFocus;
        private boolean isNewcomer;
        private TUser user;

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

        public TUser getUser() {
            return user;
        }
    }
}
