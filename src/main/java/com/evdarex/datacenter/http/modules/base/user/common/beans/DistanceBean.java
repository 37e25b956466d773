package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class DistanceBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private Integer distance;

        public Integer getDistance() {
            return distance;
        }
    }
}
