/*
 * Shortens a string longer than maxLength and appends suffix; empty input or a maxLength below 1
 * yields the suffix alone, or "" when there is no suffix.
 */
package app.util;

import android.text.TextUtils;

/**
 * 名称: TextEllipsizer
 * 说明: 文字缩略截断，超出长度时截断并追加后缀
 */
public abstract class TextEllipsizer {
    public static String ellipsize(String str, int maxLength, String suffix) {
        if (TextUtils.isEmpty(str) || maxLength < 1) {
            return TextUtils.isEmpty(suffix) ? "" : suffix;
        }

        if (str.length() > maxLength) {
            int end;
            // 考虑到 emoji，不拆开代理对
            if (maxLength >= 2 && Character.isSupplementaryCodePoint(str.codePointAt(maxLength - 2))) {
                end = maxLength;
            } else {
                end = maxLength - 1;
            }
            str = str.substring(0, end);
            if (!TextUtils.isEmpty(suffix)) {
                str = str + suffix;
            }
        }
        return str;
    }
}
