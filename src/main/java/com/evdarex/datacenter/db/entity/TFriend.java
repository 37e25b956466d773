package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One friend's user id; the details live in the user table.
 */
@Entity(tableName = "friend")
public class TFriend {
    @PrimaryKey
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
