package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

/**
 * Row holder for the messages that ImageHelper draws.
 */
public class ImageViewHolder extends MessageCustomHolder {

    public ImageViewHolder(View itemView) {
        super(itemView);
    }
}
