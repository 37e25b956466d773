package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

public class MatchBean {
    private long roomId;

    public long getRoomId() {
        return roomId;
    }
}
