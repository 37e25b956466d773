/*
 * Formats numbers with the system language's locale. Counts above 10000 are shortened to units of
 * 10000 with one decimal and a W suffix, so 12345 gives 1.2W in a dot-decimal locale, while
 * exactly 10000 stays as is.
 */
package app.util2;

import com.blankj.utilcode.util.LanguageUtils;

public abstract class NumberFormatter {
    public static String format(String pattern, Object... args) {
        return String.format(LanguageUtils.getSystemLanguage(), pattern, args);
    }

    public static String formatLongCount(long value) {
        if (value > 10000) {
            return format("%.1fW", Double.valueOf((value * 1.0d) / 10000.0d));
        }
        return String.valueOf(value);
    }

    public static String formatDoubleCount(double value) {
        if (value > 10000.0d) {
            return format("%.1fW", Double.valueOf(value / 10000.0d));
        }
        return format("%.0f", Double.valueOf(value));
    }
}
