package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that UnsupportedHelper draws.
 */
public class UnsupportedViewHolder extends MessageCustomHolder {

    public UnsupportedViewHolder(View itemView) {
        super(itemView);
    }
}
