package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Image message with its size in pixels. The type 100018 set here must match the helper's getMsgType.
 */
public class ImageMessageInfo extends MessageInfo {
    private final String url;
    private final int width;
    private final int height;

    public ImageMessageInfo(String url, int width, int height) {
        setMsgType(100018);
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
