/*
 * Declares a callback that receives one integer result code when an operation ends.
 */
package app.callback;

public interface CodeCallback {
    void onResult(int code);
}
