// Stand-in for the QQ open SDK (com.tencent.tauth): outcome of a login, share or API request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
