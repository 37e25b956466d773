/*
 * Holds the state of a matched voice room: the RoomMatchSuccessData.Agora object from
 * RoomMatchSuccessNotify, a countStartTime, mic-off and isServer flags, and a TUser. All fields
 * are plain mutable values.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;

public class VoiceMatchRoomInfoBean {
    private RoomMatchSuccessNotify.RoomMatchSuccessData.Agora agora;
    private long countStartTime;
    private boolean isMicOff;
    private boolean isServer;
    /**
     * Written fully qualified although TUser is imported; both name the same class, so setUser's
     * TUser parameter matches this field.
     */
    private com.evdarex.datacenter.db.entity.TUser user;

    public RoomMatchSuccessNotify.RoomMatchSuccessData.Agora getAgora() {
        return agora;
    }

    public long getCountStartTime() {
        return countStartTime;
    }

    public boolean getIsMicOff() {
        return isMicOff;
    }

    public boolean getIsServer() {
        return isServer;
    }

    public com.evdarex.datacenter.db.entity.TUser getUser() {
        return user;
    }

    public void setAgora(RoomMatchSuccessNotify.RoomMatchSuccessData.Agora agora) {
        this.agora = agora;
    }

    public void setCountStartTime(long countStartTime) {
        this.countStartTime = countStartTime;
    }

    public void setIsMicOff(boolean micOff) {
        isMicOff = micOff;
    }

    public void setIsServer(boolean server) {
        isServer = server;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
