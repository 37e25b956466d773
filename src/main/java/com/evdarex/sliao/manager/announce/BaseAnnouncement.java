/*
 * Base for queued announcements: each holds a type code from the constants below and a priority
 * that AnnouncementManager sorts on, larger first.
 */
package com.evdarex.sliao.manager.announce;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 每种通知类型的基类
 */
public abstract class BaseAnnouncement {

    // 所有的通知类型
    public static final int TYPE_EGG_REWARD = 0;
    public static final int TYPE_CREATE_CLUB = 1;
    public static final int TYPE_LUCKY_GIFT_REWARD = 2;
    public static final int TYPE_LUCKY_GIFT_POND_REWARD = 3;
    public static final int TYPE_GAME_BOX_CREATED = 4;
    public static final int TYPE_ROOM_GIFT_SENT = 5;

    // Announcement 类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Compared with Long.compare, so any long is valid, including the Long.MAX_VALUE used for club
     * creation.
     */
    protected long priority;
    protected int type;

    public BaseAnnouncement(@Type int type, long priority) {
        this.type = type;
        this.priority = priority;
    }

    public long getPriority() {
        return priority;
    }

    /**
     * Get item type.
     */
    public int getType() {
        return type;
    }
}
