package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import com.evdarex.datacenter.db.entity.TIMGroup;

public class CreateBean {
    private long groupId;
    private String hxGroupId;
    private String groupName;
    private String groupPic;

    public long getGroupId() {
        return groupId;
    }

    public String getHxGroupId() {
        return hxGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public TIMGroup toTIMGroup() {
        return new TIMGroup(groupId, hxGroupId, groupName, groupPic);
    }
}
