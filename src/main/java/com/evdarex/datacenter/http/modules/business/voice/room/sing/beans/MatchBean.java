package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class MatchBean {
    private Long roomId;

    public Long getRoomId() {
        return roomId;
    }
}
