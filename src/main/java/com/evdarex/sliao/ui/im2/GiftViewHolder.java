package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that GiftHelper draws.
 */
public class GiftViewHolder extends MessageCustomHolder {

    public GiftViewHolder(View itemView) {
        super(itemView);
    }
}
