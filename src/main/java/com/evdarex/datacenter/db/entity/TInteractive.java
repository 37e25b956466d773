package com.evdarex.datacenter.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One moment interaction (a like, comment or reply) in the `interactive` table. An id of 0 gets a
 * new id on insert. userId, interactiveId and srcId may be null.
 */
@Entity(tableName = "interactive")
public class TInteractive {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long time;
    @ColumnInfo(name = "isRead")
    private boolean read;
    private int type;
    private Long userId;
    private long momentId;
    private Long interactiveId;
    private Long srcId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public Long getInteractiveId() {
        return interactiveId;
    }

    public void setInteractiveId(Long interactiveId) {
        this.interactiveId = interactiveId;
    }

    public Long getSrcId() {
        return srcId;
    }

    public void setSrcId(Long srcId) {
        this.srcId = srcId;
    }
}
