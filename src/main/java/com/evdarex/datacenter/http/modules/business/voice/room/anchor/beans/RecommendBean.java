package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class RecommendBean {
    private Long roomId;

    public Long getRoomId() {
        return roomId;
    }
}
