package app.error2;

/**
 * Crash and error reporting service, looked up in ServiceLocator.
 */
public interface CrashReporting {

    /**
     * Ties later reports to the signed-in user.
     */
    void setUserId(String userId);

    void reportError(Throwable throwable);
}
