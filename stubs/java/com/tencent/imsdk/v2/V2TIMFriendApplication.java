// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

public class V2TIMFriendApplication {
    String userID;

    public String getUserID() {
        return userID;
    }
}
