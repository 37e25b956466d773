package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that SystemTipRichTextHelper draws.
 */
public class SystemTipRichTextViewHolder extends MessageCustomHolder {

    public SystemTipRichTextViewHolder(View itemView) {
        super(itemView);
    }
}
