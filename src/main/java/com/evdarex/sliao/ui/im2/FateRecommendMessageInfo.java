package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Fate recommendation card; the flag tells whether the user detail task is done. The type 10006 set here must match the helper's getMsgType.
 */
public class FateRecommendMessageInfo extends MessageInfo {
    private final boolean userDetailTaskCompleted;

    public FateRecommendMessageInfo(boolean userDetailTaskCompleted) {
        setMsgType(10006);
        this.userDetailTaskCompleted = userDetailTaskCompleted;
    }

    public boolean isUserDetailTaskCompleted() {
        return userDetailTaskCompleted;
    }
}
