package com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.beans;

public class MatchBean {
    private long roomId;

    public long getRoomId() {
        return roomId;
    }
}
