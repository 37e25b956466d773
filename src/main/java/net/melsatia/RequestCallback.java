/*
 * Three-stage request listener: onStart gets a UiError, onSuccess an untyped result, and onCancel
 * nothing.
 */
package net.melsatia;

import com.tencent.tauth.UiError;

public interface RequestCallback {


    void onStart(UiError task);

    void onSuccess(Object result);

    void onCancel();
}
