/*
 * Immutable carrier for one sticker's name, image and width and height as parsed from the message
 * payload; its constructor fixes the message type at 100011, the value StickersHelper.getMsgType
 * returns.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class StickersMessageInfo extends MessageInfo {

    private final String name;
    private final String image;
    private final int width,height;

    public StickersMessageInfo(String name, String image,int width,int height) {
        setMsgType(100011);
        this.name = name;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }
}
