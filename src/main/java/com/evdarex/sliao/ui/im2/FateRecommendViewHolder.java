package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that FateRecommendHelper draws.
 */
public class FateRecommendViewHolder extends MessageCustomHolder {

    public FateRecommendViewHolder(View itemView) {
        super(itemView);
    }
}
