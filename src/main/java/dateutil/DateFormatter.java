package dateutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times in milliseconds and dates with a SimpleDateFormat pattern in the default locale.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * A missing time gives "".
     */
    public static String format(Long millis, String pattern) {
        return millis == null ? "" : format(millis.longValue(), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }
}
