/*
 * Callbacks for hiding, visibility changes with a source code, and refresh.
 */
package ui.lifecycle;

public interface VisibilityCallback {

    void onHide();

    void onVisibilityChanged(boolean visible, int source);

    void onRefresh();
}
