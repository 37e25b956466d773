package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that IllegalHelper draws.
 */
public class IllegalViewHolder extends MessageCustomHolder {

    public IllegalViewHolder(View itemView) {
        super(itemView);
    }
}
