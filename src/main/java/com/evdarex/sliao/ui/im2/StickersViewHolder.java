package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that StickersHelper draws.
 */
public class StickersViewHolder extends MessageCustomHolder {

    public StickersViewHolder(View itemView) {
        super(itemView);
    }
}
