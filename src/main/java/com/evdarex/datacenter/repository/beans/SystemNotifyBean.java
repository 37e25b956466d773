package com.evdarex.datacenter.repository.beans;

/**
 * A system notice shown in the notice list.
 */
public class SystemNotifyBean {
    private long id;
    private long time;
    private String title;
    private String content;

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
