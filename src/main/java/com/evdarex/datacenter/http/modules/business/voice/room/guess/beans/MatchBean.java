package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

public class MatchBean {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }
}
