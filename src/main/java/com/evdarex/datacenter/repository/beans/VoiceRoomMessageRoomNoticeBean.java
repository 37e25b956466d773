package com.evdarex.datacenter.repository.beans;

import java.util.Objects;

/**
 * The room's notice, shown when the room is entered or the notice changes.
 */
public class VoiceRoomMessageRoomNoticeBean extends VoiceRoomMessageBaseBean {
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
        VoiceRoomMessageRoomNoticeBean that = (VoiceRoomMessageRoomNoticeBean) o;
        return Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), content);
    }
}
