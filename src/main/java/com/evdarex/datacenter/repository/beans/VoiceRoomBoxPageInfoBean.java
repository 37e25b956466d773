/*
 * Wraps a VoiceRoomBoxInfoBean with its own long id, which is stored apart from the box's id and
 * never checked against it.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomBoxPageInfoBean {
    private long id;
    private VoiceRoomBoxInfoBean box;

    public VoiceRoomBoxInfoBean getBox() {
        return box;
    }

    public long getId() {
        return id;
    }

    public void setBox(VoiceRoomBoxInfoBean box) {
        this.box = box;
    }

    public void setId(long id) {
        this.id = id;
    }
}
