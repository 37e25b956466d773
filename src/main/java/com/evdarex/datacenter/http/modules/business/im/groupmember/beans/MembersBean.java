package com.evdarex.datacenter.http.modules.business.im.groupmember.beans;

public class MembersBean {
    private long[] userIds;

    public long[] getUserIds() {
        return userIds;
    }
}
