package com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.beans;

public class MatchBean {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }
}
