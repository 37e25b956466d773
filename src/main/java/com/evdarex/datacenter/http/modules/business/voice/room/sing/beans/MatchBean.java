package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class MatchBean {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }
}
