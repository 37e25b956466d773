/*
 * Opens the shared MMKV key-value store whose id is "common".
 */
package app.device;

import com.tencent.mmkv.MMKV;

public abstract class CommonKv {
    public static MMKV getCommonKv() {
        return MMKV.mmkvWithID("common");
    }
}
