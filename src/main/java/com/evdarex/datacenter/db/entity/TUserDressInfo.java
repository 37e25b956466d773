package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One dress item a user wears, in the `userDressInfo` table. dressEndTime is when it runs out. An
 * id of 0 gets a new id on insert.
 */
@Entity(tableName = "userDressInfo")
public class TUserDressInfo {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long userId;
    private int dressType;
    private long dressId;
    private long dressEndTime;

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

    public long getDressId() {
        return dressId;
    }

    public void setDressId(long dressId) {
        this.dressId = dressId;
    }

    public long getDressEndTime() {
        return dressEndTime;
    }

    public void setDressEndTime(long dressEndTime) {
        this.dressEndTime = dressEndTime;
    }
}
