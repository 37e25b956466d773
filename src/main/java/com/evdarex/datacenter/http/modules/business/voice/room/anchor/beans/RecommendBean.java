package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class RecommendBean {
    private long roomId;

    public long getRoomId() {
        return roomId;
    }
}
