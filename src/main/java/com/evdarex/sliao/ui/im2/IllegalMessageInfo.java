package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Placeholder item for a message shown as illegal. The type 100019 set here must match the helper's getMsgType.
 */
public class IllegalMessageInfo extends MessageInfo {

    public IllegalMessageInfo() {
        setMsgType(100019);
    }
}
