/*
 * Decides, per request, whether a toast should be shown.
 */
package app.toast;

import app.toast.request.ToastRequest;

public interface ToastFilter {
    boolean shouldShow(ToastRequest request);
}
