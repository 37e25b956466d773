package utils;

/**
 * Blocking pauses on worker threads.
 */
public final class DelayUtils {

    private DelayUtils() {
    }

    /**
     * Sleeps for the given milliseconds; an interrupt ends the pause early and keeps the thread's
     * interrupted flag.
     */
    public static void delay(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
