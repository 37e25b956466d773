package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that GiftReceivedHelper draws.
 */
public class GiftReceiveViewHolder extends MessageCustomHolder {

    public GiftReceiveViewHolder(View itemView) {
        super(itemView);
    }
}
