package com.evdarex.sliao.manager.message.carousel;

/**
 * One entry of the message carousel of the home floating button: the sender's id, name and avatar
 * URL and the brief text of the message.
 */
public class MessageWrapper {
    private final long userId;
    private final String name;
    private final String avatar;
    private final CharSequence content;

    public MessageWrapper(long userId, String name, String avatar, CharSequence content) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.content = content;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public CharSequence getContent() {
        return content;
    }
}
