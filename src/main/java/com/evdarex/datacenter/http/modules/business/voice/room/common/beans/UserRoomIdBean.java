package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserRoomIdBean {
    private String roomIds;

    public String getRoomIds() {
        return roomIds;
    }
}
