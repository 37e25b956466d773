package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that GroupMuteHelper draws.
 */
public class GroupMuteViewHolder extends MessageCustomHolder {

    public GroupMuteViewHolder(View itemView) {
        super(itemView);
    }
}
