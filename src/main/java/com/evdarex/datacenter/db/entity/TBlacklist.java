package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One blacklisted user id; the details live in the user table.
 */
@Entity(tableName = "blacklist")
public class TBlacklist {
    @PrimaryKey
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
