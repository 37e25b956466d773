package com.evdarex.datacenter.http.modules.business.im.groupmember.beans;

import java.util.List;

public class MembersBean {
    private List<Long> userIds;

    public List<Long> getUserIds() {
        return userIds;
    }
}
