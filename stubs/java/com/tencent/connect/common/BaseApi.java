// Stand-in for the QQ open SDK (com.tencent.connect.common): base of the open API requests, which
// carry the QQ token and the common parameters, and turn an HTTP answer into an IUiListener call.
package com.tencent.connect.common;

import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public abstract class BaseApi {
    public static final int ERROR_NETWORK_UNAVAILABLE = -2;

    protected QQToken mToken;

    public BaseApi(QQToken token) {
        this.mToken = token;
    }

    /** The common parameters of every open API call: token, app id and open id. */
    protected Bundle composeCGIParams() {
        Bundle params = new Bundle();
        params.putString("format", "json");
        if (mToken != null) {
            params.putString("access_token", mToken.getAccessToken());
            params.putString("oauth_consumer_key", mToken.getAppId());
            params.putString("openid", mToken.getOpenId());
        }
        return params;
    }

    public class TempRequestListener implements IRequestListener {
        private final IUiListener mListener;

        public TempRequestListener(IUiListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onComplete(JSONObject response) {
            if (mListener != null) {
                mListener.onComplete(response);
            }
        }

        @Override
        public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
            if (mListener != null) {
                mListener.onError(new UiError(ERROR_NETWORK_UNAVAILABLE, e.getMessage(), null));
            }
        }
    }
}
