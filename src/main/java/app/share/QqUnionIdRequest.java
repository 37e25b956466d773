/*
 * Sends an asynchronous GET, built on the SDK's BaseApi, to the OAuth "me" endpoint for this token
 * with a unionid flag, and delivers the response to a caller-supplied IUiListener.
 */
package app.share;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.common.BaseApi;

import com.tencent.connect.auth.QQToken;

import com.tencent.open.utils.Global;
import com.tencent.open.utils.HttpUtils;

import com.tencent.tauth.IUiListener;

public class QqUnionIdRequest extends BaseApi {

    public QqUnionIdRequest(Context context, QQToken token) {
        super(token);
    }

    public void requestUnionId(IUiListener callback) {
        Bundle params = composeCGIParams();
        // Adds unionid set to "1" on top of the base parameters that BaseApi composes, asking for
        // the union id in the response.
        params.putString("unionid", "1");
        // Wraps the caller's listener in the SDK's request listener so the response reaches
        // callback.
        BaseApi.TempRequestListener listener = new BaseApi.TempRequestListener(callback);
        // Uses the application context from Global. The call returns at once, and the result
        // arrives later through the listener.
        HttpUtils.requestAsync(mToken, Global.getContext(), "https://openmobile.qq.com/oauth2.0/me", params, "GET", listener);
    }
}
