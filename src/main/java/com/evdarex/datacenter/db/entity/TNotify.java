package com.evdarex.datacenter.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored notification in the `notify` table. data holds the notification's JSON; msgId is the
 * IM message id it came from, or null. An id of 0 gets a new id on insert.
 */
@Entity(tableName = "notify")
public class TNotify {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private int type;
    private long time;
    private String data;
    @ColumnInfo(name = "isRead")
    private boolean read;
    private String msgId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
