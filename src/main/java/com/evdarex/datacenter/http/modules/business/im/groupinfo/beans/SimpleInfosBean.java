package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

public class SimpleInfosBean {
    public static class GroupBean {
        private GroupBean.InfoBean info;
        private long groupId;

        public GroupBean.InfoBean getInfo() {
            return info;
        }

        public long getGroupId() {
            return groupId;
        }

        public static class InfoBean {
            private String owner;
            private int memberNum;

            public String getOwner() {
                return owner;
            }

            public int getMemberNum() {
                return memberNum;
            }
        }
    }
}
