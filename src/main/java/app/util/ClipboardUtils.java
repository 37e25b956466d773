/*
 * Gets the clipboard service from the app-wide context, so callers pass only the text.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制操作工具类
 */
public abstract class ClipboardUtils {
    /**
     * 复制文字
     *
     * @param text 需要复制的文字
     */
    public static void copyText(CharSequence text) {
        ClipboardManager manager = (ClipboardManager) com.blankj.utilcode.util.Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // Overwrites whatever the primary clip held with a plain-text clip labelled "text".
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
