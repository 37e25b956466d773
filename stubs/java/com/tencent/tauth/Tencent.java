// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), whose login and share go through the
// QQ app. QQ is not available here: isQQInstalled answers false, and login and share report
// through the listener that the QQ service is unavailable (on the main thread). The token given
// with setOpenId/setAccessToken is kept in the QQToken.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.Global;

public class Tencent {
    public static final int ERROR_QQ_UNAVAILABLE = -6;
    private static final String MSG_UNAVAILABLE = "QQ service is not available";

    private static Tencent instance;

    private final QQToken token;
    private final String authorities;

    private Tencent(String appId, String authorities) {
        this.token = new QQToken(appId);
        this.authorities = authorities;
    }

    public static synchronized Tencent createInstance(String appId, Context context, String authorities) {
        Global.setContext(context);
        if (instance == null || !appId.equals(instance.token.getAppId())) {
            instance = new Tencent(appId, authorities);
        }
        return instance;
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        reportUnavailable(listener);
        return ERROR_QQ_UNAVAILABLE;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable(listener);
    }

    /** No QQ activity is ever started, so no result belongs to the SDK. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void reportUnavailable(IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(new UiError(ERROR_QQ_UNAVAILABLE, MSG_UNAVAILABLE, null)));
        }
    }
}
