/*
 * Offers the same toast API as LifecycleToastViewModel on a plain ViewModel with no lifecycle
 * state: each call goes to a private ToastHelper, and getToast returns its LiveData, to which
 * clearToast posts null.
 */
package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ToastViewModel extends ViewModel {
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
