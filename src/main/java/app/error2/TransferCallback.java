/*
 * Declares callbacks for cancellation, error, progress, state changes and a successful String
 * result.
 */
package app.error2;

public interface TransferCallback {
    void onCancel(String message);

    void onError(Throwable error);

    void onProgress(int progress);

    void onState(int state);

    void onSuccess(String result);
}
