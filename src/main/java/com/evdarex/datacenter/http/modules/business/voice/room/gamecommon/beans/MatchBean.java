package com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.beans;

public class MatchBean {
    private Long roomId;

    public Long getRoomId() {
        return roomId;
    }
}
