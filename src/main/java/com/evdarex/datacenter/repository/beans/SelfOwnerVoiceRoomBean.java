/*
 * Wraps a single OwnBean.RoomBean so it can be passed around as one object; room is null until
 * setRoom is called.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;

public class SelfOwnerVoiceRoomBean {
    private OwnBean.RoomBean room;

    public OwnBean.RoomBean getRoom() {
        return room;
    }

    public void setRoom(OwnBean.RoomBean room) {
        this.room = room;
    }
}
