package helpers;

import java.util.Locale;

/**
 * A size in bytes as text for the user, for example 0B, 512B, 1.50KB, 12.00MB.
 */
public final class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + UNITS[0];
        }
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, UNITS[unit]);
    }
}
