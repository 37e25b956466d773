package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that AudioHelper draws.
 */
public class AudioViewHolder extends MessageCustomHolder {

    public AudioViewHolder(View itemView) {
        super(itemView);
    }
}
