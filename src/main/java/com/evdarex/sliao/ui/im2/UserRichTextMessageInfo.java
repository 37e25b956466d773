package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * User text with rich spans; showPacket marks a message that carries a red packet. The type 100014 set here must match the helper's getMsgType.
 */
public class UserRichTextMessageInfo extends MessageInfo {
    private final CharSequence content;
    private final boolean showPacket;

    public UserRichTextMessageInfo(CharSequence content, boolean showPacket) {
        setMsgType(100014);
        this.content = content;
        this.showPacket = showPacket;
    }

    public CharSequence getContent() {
        return content;
    }

    public boolean isShowPacket() {
        return showPacket;
    }
}
