package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that UserCardVirtualHelper draws.
 */
public class UserCardHolder extends MessageCustomHolder {

    public UserCardHolder(View itemView) {
        super(itemView);
    }
}
