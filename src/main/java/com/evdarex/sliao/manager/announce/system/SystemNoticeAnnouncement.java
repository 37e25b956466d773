/*
 * Immutable value carrying an announcement's id, text and whether it repeats; the manager gives
 * one-off notices id 0.
 */
package com.evdarex.sliao.manager.announce.system;

public class SystemNoticeAnnouncement {
    private long id;
    private boolean isCycle;// 是否为循环通知
    private String content;

    public SystemNoticeAnnouncement(long id, boolean isCycle, String content) {
        this.id = id;
        this.isCycle = isCycle;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public boolean isCycle() {
        return isCycle;
    }
}
