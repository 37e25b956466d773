/*
 * Holds one LiveData of toast text that callers may post to from any thread. Every show path ends
 * in showWithFallback, which posts the message unless it is null or empty, and otherwise the
 * fallback.
 */
package com.evdarex.uikit.lifecycle;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

public class ToastHelper {
    public final MutableLiveData<String> toastData = new MutableLiveData<>();

    public void clear() {
        toastData.postValue(null);
    }

    public MutableLiveData<String> getToast() {
        return toastData;
    }

    public void show(String message) {
        showWithFallback("", message);
    }

    public void showWithFallback(String message, String messageDefault){
        if (TextUtils.isEmpty(message)){
            toastData.postValue(messageDefault);
        }else{
            toastData.postValue(message);
        }
    }

    public void showError(Throwable throwable) {
        showErrorWithFallback(throwable, "");
    }

    public void showErrorWithFallback(Throwable throwable, String defaultDesc) {
        // A throwable whose getMessage is null or empty posts defaultDesc, so showError then posts
        // an empty string.
        showWithFallback(throwable.getMessage(), defaultDesc);
    }
}
