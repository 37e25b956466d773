package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One listed group id; the group details live in the imgroup table.
 */
@Entity(tableName = "imgrouplist")
public class TIMGroupList {
    @PrimaryKey
    private long groupId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
