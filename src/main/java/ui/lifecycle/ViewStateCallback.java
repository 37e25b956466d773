/*
 * Callback pair for a view becoming started and stopped.
 */
package ui.lifecycle;

public interface ViewStateCallback {

    void onStart();

    void onStop();
}
