package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Records that the dress of one type was loaded for a user, in the `userDressInfoLog` table. An id
 * of 0 gets a new id on insert.
 */
@Entity(tableName = "userDressInfoLog")
public class TUserDressInfoLog {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long userId;
    private int dressType;

    public TUserDressInfoLog() {
    }

    @Ignore
    public TUserDressInfoLog(long userId, int dressType) {
        this.userId = userId;
        this.dressType = dressType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getDressType() {
        return dressType;
    }

    public void setDressType(int dressType) {
        this.dressType = dressType;
    }
}
