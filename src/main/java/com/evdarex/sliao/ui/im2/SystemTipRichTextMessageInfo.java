package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * System tip; the content is the HTML that LinkTextHandler renders. The type 100012 set here must match the helper's getMsgType.
 */
public class SystemTipRichTextMessageInfo extends MessageInfo {
    private final String content;

    public SystemTipRichTextMessageInfo(String content) {
        setMsgType(100012);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
