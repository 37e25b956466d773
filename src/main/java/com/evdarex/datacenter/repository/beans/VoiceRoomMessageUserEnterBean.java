/*
 * Message model announcing that a user entered a room, adding one user field to the base message.
 * equals and hashCode extend the base versions with that user.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.Objects;

public class VoiceRoomMessageUserEnterBean extends VoiceRoomMessageBaseBean {
    private TUser user;

    /**
     * Equal only when the exact class and base state match and both users are equal or both null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        VoiceRoomMessageUserEnterBean that = (VoiceRoomMessageUserEnterBean) o;
        return Objects.equals(user, that.user);
    }

    public TUser getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), user);
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
