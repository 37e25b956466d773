package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Rich text tip built by RichTextHelper. The type 100004 set here must match the helper's getMsgType.
 */
public class RichTextMessageInfo extends MessageInfo {
    private final CharSequence content;

    public RichTextMessageInfo(CharSequence content) {
        setMsgType(100004);
        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }
}
