package com.evdarex.datacenter.repository.beans;

import java.util.Objects;

/**
 * The system notice shown at the top of the room's messages.
 */
public class VoiceRoomMessageSystemNoticeBean extends VoiceRoomMessageBaseBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        VoiceRoomMessageSystemNoticeBean that = (VoiceRoomMessageSystemNoticeBean) o;
        return Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), content);
    }
}
