package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class SimpleInfosBean {
    private GroupBean[] groups;

    public GroupBean[] getGroups() {
        return groups;
    }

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
            private TUser owner;
            private int memberNum;

            public TUser getOwner() {
                return owner;
            }

            public int getMemberNum() {
                return memberNum;
            }
        }
    }
}
