package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that RichTextHelper draws.
 */
public class RichTextViewHolder extends MessageCustomHolder {

    public RichTextViewHolder(View itemView) {
        super(itemView);
    }
}
