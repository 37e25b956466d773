// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

/**
 * Keeps the push channel and whether the app is in the background; there is no push server, so
 * nothing is delivered offline.
 */
public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;
    private boolean background;
    private int backgroundUnreadCount;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        this.config = config;
        V2TIMManager.succeed(callback);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        background = true;
        backgroundUnreadCount = unreadCount;
        V2TIMManager.succeed(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        background = false;
        backgroundUnreadCount = 0;
        V2TIMManager.succeed(callback);
    }
}
