/*
 * Message model for the current user's own entry into a room. It holds a host user, the self user
 * and a list of typed dresses on top of the base message. equals and hashCode both extend the base
 * versions with these three fields.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;
import java.util.Objects;

public class VoiceRoomMessageSelfEnterBean extends VoiceRoomMessageBaseBean {
    private TUser host;
    private TUser self;
    private List<TypedDressBean> dresses;

    /**
     * Matches only the exact same class whose base state, host, self and dresses are all equal;
     * null fields compare equal to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        VoiceRoomMessageSelfEnterBean that = (VoiceRoomMessageSelfEnterBean) o;
        return Objects.equals(host, that.host) && Objects.equals(self, that.self) && Objects.equals(dresses, that.dresses);
    }

    public List<TypedDressBean> getDresses() {
        return dresses;
    }

    public TUser getHost() {
        return host;
    }

    public TUser getSelf() {
        return self;
    }

    /**
     * Same fields as equals, plus the base hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), host, self, dresses);
    }

    public void setDresses(List<TypedDressBean> dresses) {
        this.dresses = dresses;
    }

    public void setHost(TUser host) {
        this.host = host;
    }

    public void setSelf(TUser self) {
        this.self = self;
    }
}
