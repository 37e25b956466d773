package com.evdarex.datacenter.proxy.beans;

/**
 * One entry sound of the user: a server tone, or the built-in default tone (id 0, isDefault). At
 * most one tone of the list is in use.
 */
public class ToneBean {
    private long id;
    private String name;
    /**
     * Seconds.
     */
    private long duration;
    private String url;
    private boolean isInUse;
    private boolean isDefault;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsInUse() {
        return isInUse;
    }

    public void setIsInUse(boolean isInUse) {
        this.isInUse = isInUse;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
