package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

public class ParentInfo {
    private long parentId;

    public long getParentId() {
        return parentId;
    }
}
