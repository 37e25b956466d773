package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that TaskRewardHelper draws.
 */
public class TaskRewardViewHolder extends MessageCustomHolder {

    public TaskRewardViewHolder(View itemView) {
        super(itemView);
    }
}
