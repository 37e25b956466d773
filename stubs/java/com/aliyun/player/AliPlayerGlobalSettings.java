// Stand-in for the Aliyun player (com.aliyun.player): process-wide settings. The stand-in plays
// nothing from the network, so the cache settings are only kept.
package com.aliyun.player;

public class AliPlayerGlobalSettings {
    private static boolean localCacheEnabled;
    private static int maxBufferMemoryKB;
    private static String localCacheDir;

    public static void enableLocalCache(boolean enable, int maxBufferMemoryKB, String localCacheDir) {
        AliPlayerGlobalSettings.localCacheEnabled = enable;
        AliPlayerGlobalSettings.maxBufferMemoryKB = maxBufferMemoryKB;
        AliPlayerGlobalSettings.localCacheDir = localCacheDir;
    }
}
