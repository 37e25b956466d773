package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One row of the `imgroup` table: a group id, the IM id of its conversation, its name and avatar.
 */
@Entity(tableName = "imgroup")
public class TIMGroup {
    @PrimaryKey
    private long groupId;
    private String imId;
    private String groupName;
    private String groupAvatar;

    public TIMGroup() {
    }

    @Ignore
    public TIMGroup(long groupId, String imId, String groupName, String groupAvatar) {
        this.groupId = groupId;
        this.imId = imId;
        this.groupName = groupName;
        this.groupAvatar = groupAvatar;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }
}
