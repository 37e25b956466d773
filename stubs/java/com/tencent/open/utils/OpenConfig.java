// Stand-in for the QQ open SDK (com.tencent.open.utils): the SDK settings that QQ's server sends
// per app id (retry counts, report frequencies). The QQ service is not available here, so no
// settings arrive and every key reads as not set (0), which callers treat as "use the default".
package com.tencent.open.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OpenConfig {
    private static final Map<String, OpenConfig> instances = new HashMap<>();

    private final Map<String, Integer> settings = new HashMap<>();

    private OpenConfig() {
    }

    public static synchronized OpenConfig getInstance(Context context, String appId) {
        String key = appId == null ? "" : appId;
        OpenConfig config = instances.get(key);
        if (config == null) {
            config = new OpenConfig();
            instances.put(key, config);
        }
        return config;
    }

    public synchronized int getInt(String key) {
        Integer value = settings.get(key);
        return value == null ? 0 : value;
    }
}
