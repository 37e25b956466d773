package strings;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.Utils;

/**
 * String checks and the app's string resources.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, empty or only whitespace.
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().equals(b.toString());
    }

    public static String getString(@StringRes int id) {
        return Utils.getApp().getString(id);
    }

    public static String getFormattedString(@StringRes int id, Object... args) {
        return Utils.getApp().getString(id, args);
    }
}
