/*
 * Opens the MMKV key-value store with ID "app" on each call to getAppKv.
 */
package com.evdarex.sliao.util;

import com.tencent.mmkv.MMKV;

public abstract class AppKvStore {

    public static MMKV getAppKv() {
        return MMKV.mmkvWithID("app");
    }
}
