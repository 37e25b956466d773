package text;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.toString().equals(b.toString());
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Formats with the default locale; a null format gives "".
     */
    public static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * The MD5 of s as 32 lower-case hex digits, usable as a file name.
     */
    public static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(nullToEmpty(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(nullToEmpty(s).hashCode());
        }
    }
}
