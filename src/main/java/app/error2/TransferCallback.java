package app.error2;

/**
 * Progress and state arrive as plain ints, and results and cancel reasons as strings.
 */
public interface TransferCallback {
    void onCancel(String message);

    void onError(Throwable error);

    void onProgress(int progress);

    void onState(int state);

    void onSuccess(String result);

    default void show(String text) {
        onSuccess(text);
    }

    default void show(int resId) {
        onState(resId);
    }

    default void error(String message) {
        onCancel(message);
    }

    default void showToast(String text) {
        onSuccess(text);
    }

    default void showToast(int resId) {
        onState(resId);
    }

    default void showToastRes(int resId) {
        onState(resId);
    }

    default void showText(String text) {
        onSuccess(text);
    }

    default void showTextRes(int resId) {
        onState(resId);
    }

    default void showWarning(String message) {
        onCancel(message);
    }

    default void showMessage(String text) {
        onSuccess(text);
    }

    default void showMessage(int resId) {
        onState(resId);
    }

    default void handleError(Throwable error) {
        onError(error);
    }
}
