package com.evdarex.datacenter.repository.beans;

/**
 * The result of joining a room: the room, and whether it was newly joined (false when the user
 * was already in it).
 */
public class VoiceRoomJoinBean {
    private VoiceRoomDetailBean detail;
    private boolean isNewJoin;

    public VoiceRoomJoinBean(VoiceRoomDetailBean detail, boolean isNewJoin) {
        this.detail = detail;
        this.isNewJoin = isNewJoin;
    }

    public VoiceRoomDetailBean getDetail() {
        return detail;
    }

    public boolean isNewJoin() {
        return isNewJoin;
    }
}
