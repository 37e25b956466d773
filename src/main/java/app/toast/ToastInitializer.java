/*
 * Callbacks for one-time application setup and for each shown toast.
 */
package app.toast;

import android.app.Application;

import app.toast.request.ToastRequest;

public interface ToastInitializer {
    void init(Application application);

    void onShow(ToastRequest request);
}
