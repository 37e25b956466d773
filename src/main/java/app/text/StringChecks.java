package app.text;

/**
 * Null-safe string checks.
 */
public final class StringChecks {

    private StringChecks() {
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
