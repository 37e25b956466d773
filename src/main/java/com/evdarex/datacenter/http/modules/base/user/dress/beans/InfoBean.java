package com.evdarex.datacenter.http.modules.base.user.dress.beans;

import java.util.List;

public class InfoBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private List<UserBean.DressBean> dresses;

        public List<UserBean.DressBean> getDresses() {
            return dresses;
        }

        public static class DressBean {
            private long itemId;
            private long endTime;

            public long getItemId() {
                return itemId;
            }

            public long getEndTime() {
                return endTime;
            }
        }
    }
}
