package util;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Short messages to the user.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    public static void show(CharSequence message) {
        ToastUtils.showShort(message);
    }
}
