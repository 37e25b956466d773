/*
 * Basic identity of a voice room: numeric id, name, cover string and luckyNo, all plain mutable
 * fields.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomBaseInfoBean {
    private String cover;
    private long id;
    /**
     * Kept as a String, not a number, so leading zeros or letters stay as given.
     */
    private String luckyNo;
    private String name;

    public String getCover() {
        return cover;
    }

    public long getId() {
        return id;
    }

    public String getLuckyNo() {
        return luckyNo;
    }

    public String getName() {
        return name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLuckyNo(String luckyNo) {
        this.luckyNo = luckyNo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
