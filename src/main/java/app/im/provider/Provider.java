/*
 * Maps provider keys to IM backends; fromKey matches a key case-insensitively and falls back to
 * TENCENT for an unknown or null key.
 */
package app.im.provider;

public enum Provider {
    /**
     * 腾讯 IM 实现
     */
    TENCENT("tencent"),
     /**
     * OpenIM，占位
     */
    OPENIM("openim");

    public final String key;

    Provider(String key) {
        this.key = key;
    }

    public static Provider fromKey(String key) {
        for (Provider value : values()) {
            if (value.key.equalsIgnoreCase(key)) {
                return value;
            }
        }
        return TENCENT;
    }
}
