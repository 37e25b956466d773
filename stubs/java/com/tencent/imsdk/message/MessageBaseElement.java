// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.message;

public class MessageBaseElement {
    public static final int UUID_TYPE_FILE = 1;
    public static final int UUID_TYPE_AUDIO = 2;
    public static final int UUID_TYPE_VIDEO = 3;
    public static final int UUID_TYPE_VIDEO_THUMB = 4;
    public static final int UUID_TYPE_IMAGE = 5;
}
