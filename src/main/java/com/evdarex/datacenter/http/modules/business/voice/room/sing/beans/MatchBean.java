package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class MatchBean {
    private long roomId;

    public long getRoomId() {
        return roomId;
    }
}
