package com.evdarex.datacenter.repository.beans;

/**
 * The unread count of the greeting (搭讪) conversations and the text shown for the latest one.
 */
public class CustomUnreadInfo {
    private String content;
    private int count;

    public CustomUnreadInfo(String content, int count) {
        this.content = content;
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
