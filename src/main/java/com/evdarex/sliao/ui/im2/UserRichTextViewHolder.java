package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that UserRichTextHelper draws.
 */
public class UserRichTextViewHolder extends MessageCustomHolder {

    public UserRichTextViewHolder(View itemView) {
        super(itemView);
    }
}
