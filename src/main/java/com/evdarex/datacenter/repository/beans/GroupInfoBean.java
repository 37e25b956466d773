/*
 * Holds a group summary: a numeric id, a string imId, a name, a portrait and an isMine flag. The
 * class is final and has only getters and setters.
 */
package com.evdarex.datacenter.repository.beans;

public final class GroupInfoBean {
    private long id;
    private String imId;
    private String name;
    private String portrait;
    private boolean isMine;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    /**
     * The setter is named setMine rather than setIsMine, so bean tools see the property as mine.
     */
    public void setMine(boolean mine) {
        isMine = mine;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getImId() {
        return imId;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public boolean isMine() {
        return isMine;
    }
}
