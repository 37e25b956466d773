// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.config;

/**
 * General settings. The cache folder holds downloaded images, recorded sounds and photos taken for
 * chats; without one set, TUIKit uses the app's cache folder.
 */
public class GeneralConfig {
    private String appCacheDir;

    public String getAppCacheDir() {
        return appCacheDir;
    }

    public GeneralConfig setAppCacheDir(String appCacheDir) {
        this.appCacheDir = appCacheDir;
        return this;
    }
}
