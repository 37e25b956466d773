/*
 * Immutable result of parsing a task reward message: the reward amount and whether the real-person
 * and novice tasks are complete. The constructor sets message type 10003, the value
 * TaskRewardHelper.getMsgType reports, and TaskRewardHelper.initView reads all three fields.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class TaskRewardMessageInfo extends MessageInfo {

    private final long reward;
    private final boolean isRealPersonTaskCompleted;
    private final boolean isNoviceTaskCompleted;

    public TaskRewardMessageInfo(long reward,boolean isRealPersonTaskCompleted,boolean isNoviceTaskCompleted) {
        setMsgType(10003);
        this.reward = reward;
        this.isRealPersonTaskCompleted = isRealPersonTaskCompleted;
        this.isNoviceTaskCompleted = isNoviceTaskCompleted;
    }

    public long getReward() {
        return reward;
    }

    public boolean isNoviceTaskCompleted() {
        return isNoviceTaskCompleted;
    }

    public boolean isRealPersonTaskCompleted() {
        return isRealPersonTaskCompleted;
    }
}
