package com.evdarex.sliao.manager.message.carousel;

/**
 * One entry of the message carousel of the home floating button: sender name, avatar URL and the
 * brief text of the message.
 */
public class MessageWrapper {
    private final String name;
    private final String avatar;
    private final CharSequence content;

    public MessageWrapper(String name, String avatar, CharSequence content) {
        this.name = name;
        this.avatar = avatar;
        this.content = content;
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
