package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Message of an unknown custom type; admin is true when the administrator sent it. The type 100003 set here must match the helper's getMsgType.
 */
public class UnsupportedMessageInfo extends MessageInfo {
    private final boolean admin;

    public UnsupportedMessageInfo(boolean admin) {
        setMsgType(100003);
        this.admin = admin;
    }

    public boolean isAdmin() {
        return admin;
    }
}
