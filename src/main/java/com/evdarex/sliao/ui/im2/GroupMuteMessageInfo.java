package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Group mute notice: true when the group was muted, false when unmuted. The type 100016 set here must match the helper's getMsgType.
 */
public class GroupMuteMessageInfo extends MessageInfo {
    private final boolean mute;

    public GroupMuteMessageInfo(boolean mute) {
        setMsgType(100016);
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
