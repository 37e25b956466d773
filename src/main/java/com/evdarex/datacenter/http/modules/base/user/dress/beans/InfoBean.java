package com.evdarex.datacenter.http.modules.base.user.dress.beans;

public class InfoBean {
    public static class UserBean {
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
