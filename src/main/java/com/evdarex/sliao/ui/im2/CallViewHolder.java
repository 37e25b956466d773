package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that CallHelper draws.
 */
public class CallViewHolder extends MessageCustomHolder {

    public CallViewHolder(View itemView) {
        super(itemView);
    }
}
