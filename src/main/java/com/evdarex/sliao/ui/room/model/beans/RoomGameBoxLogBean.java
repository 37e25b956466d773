/*
 * Plain serializable record of one box game log entry, with the box id, the gift name and the
 * user's id, nickname and portrait, all filled through setters.
 */
package com.evdarex.sliao.ui.room.model.beans;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape. Changing the fields
 * can stop data serialized earlier from being read back.
 */
public class RoomGameBoxLogBean implements Serializable {
    private long boxId;
    private String giftName;
    private String nickName;
    private String portrait;
    private long userId;

    public long getBoxId() {
        return boxId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public long getUserId() {
        return userId;
    }

    public void setBoxId(long boxId) {
        this.boxId = boxId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
