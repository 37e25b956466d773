/*
 * Text chat-message model with a sender, a string content and a list of typed dresses on top of
 * the base message. equals and hashCode extend the base versions with these three fields, so
 * identical text from different senders stays unequal.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;
import java.util.Objects;

public class VoiceRoomMessageTextBean extends VoiceRoomMessageBaseBean {
    private TUser from;
    private String content;
    private List<TypedDressBean> dresses;

    /**
     * Requires the exact class, equal base state, and equal from, content and dresses; a null
     * content equals only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        VoiceRoomMessageTextBean that = (VoiceRoomMessageTextBean) o;
        return Objects.equals(from, that.from) && Objects.equals(content, that.content) && Objects.equals(dresses, that.dresses);
    }

    public String getContent() {
        return content;
    }

    public List<TypedDressBean> getDresses() {
        return dresses;
    }

    public TUser getFrom() {
        return from;
    }

    /**
     * Combines the base hash with from, content and dresses, matching equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), from, content, dresses);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDresses(List<TypedDressBean> dresses) {
        this.dresses = dresses;
    }

    public void setFrom(TUser from) {
        this.from = from;
    }
}
