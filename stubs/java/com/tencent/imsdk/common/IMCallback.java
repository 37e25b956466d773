// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.common;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

/**
 * Internal callback that hands a result on to the V2TIMCallback or V2TIMValueCallback it wraps.
 */
public class IMCallback<T> {
    private final Object callback;

    public IMCallback(Object callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void success(T data) {
        if (callback instanceof V2TIMValueCallback) {
            ((V2TIMValueCallback<T>) callback).onSuccess(data);
        } else if (callback instanceof V2TIMCallback) {
            ((V2TIMCallback) callback).onSuccess();
        }
    }

    public void fail(int code, String desc) {
        if (callback instanceof V2TIMValueCallback) {
            ((V2TIMValueCallback<?>) callback).onError(code, desc);
        } else if (callback instanceof V2TIMCallback) {
            ((V2TIMCallback) callback).onError(code, desc);
        }
    }
}
