// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    String msgID;
    String userID;
    long timestamp;

    public String getMsgID() {
        return msgID;
    }

    public String getUserID() {
        return userID;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
