package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that GroupGiftSentHelper draws.
 */
public class GroupGiftSentViewHolder extends MessageCustomHolder {

    public GroupGiftSentViewHolder(View itemView) {
        super(itemView);
    }
}
