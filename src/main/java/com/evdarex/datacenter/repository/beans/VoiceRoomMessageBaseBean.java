package com.evdarex.datacenter.repository.beans;

import java.util.Objects;

/**
 * One message of the room's message list: its id (unique within the room) and server time. The
 * subclasses add the content and compare it in equals after this class's fields.
 */
public abstract class VoiceRoomMessageBaseBean {
    private long id;
    private long time;

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * getClass keeps messages of different types unequal even with the same id and time.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VoiceRoomMessageBaseBean that = (VoiceRoomMessageBaseBean) o;
        return id == that.id && time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, time);
    }
}
