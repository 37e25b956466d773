package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that MomentCommentOrLikeHelper draws.
 */
public class MomentCommentOrLikeViewHolder extends MessageCustomHolder {

    public MomentCommentOrLikeViewHolder(View itemView) {
        super(itemView);
    }
}
