package com.evdarex.sliao.manager.message.top;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * One message shown in the top banner: the sender and the brief text of the message.
 */
public class MessageTop {
    private final TUser user;
    private final CharSequence content;

    public MessageTop(TUser user, CharSequence content) {
        this.user = user;
        this.content = content;
    }

    public TUser getUser() {
        return user;
    }

    public CharSequence getContent() {
        return content;
    }
}
