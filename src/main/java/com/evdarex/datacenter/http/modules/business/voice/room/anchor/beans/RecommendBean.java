package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class RecommendBean {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }
}
