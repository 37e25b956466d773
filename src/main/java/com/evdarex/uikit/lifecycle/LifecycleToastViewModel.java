/*
 * Combines lifecycle-state tracking from LifecycleViewModel with a toast channel: every toast
 * overload and clearToast delegate to a private ToastHelper, and getToast exposes that helper's
 * LiveData for the view to observe.
 */
package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class LifecycleToastViewModel extends LifecycleViewModel {
    private final ToastHelper mToast = new ToastHelper();

    public void clearToast() {
        mToast.clear();
    }

    public MutableLiveData<String> getToast() {
        return mToast.getToast();
    }

    public void toast(String message) {
        mToast.show(message);
    }

    public void toast(String message, String messageDefault){
        mToast.showWithFallback(message,messageDefault);
    }

    public void toast(Throwable throwable) {
        mToast.showError(throwable);
    }

    public void toast(Throwable throwable, String defaultDesc) {
        mToast.showErrorWithFallback(throwable, defaultDesc);
    }
}
