/*
 * Callback with separate single-tap and double-tap notifications.
 */
package app.message;

public interface TapCallback {
    void onSingleTap();
    void onDoubleTap();
}
