// Stand-in for Aliyun number auth (com.mobile.auth.gatewayauth), the carrier one-key login that
// needs a SIM card, mobile data and the carrier's gateway. Here the service is unavailable: the
// environment check, page pre-fetch and token request all answer through the registered listener
// that one-key login is not available (posted to the main thread, as the SDK answers
// asynchronously). No auth page is shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    public static final String CODE_UNAVAILABLE = "600011";
    private static final String MSG_UNAVAILABLE = "one-key login is not available";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener authListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig authUIConfig;
    private String authSDKInfo;

    private PhoneNumberAuthHelper() {
    }

    /** One helper per process; a non-null listener replaces the current one. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        if (listener != null) {
            instance.authListener = listener;
        }
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void checkEnvAvailable(int type) {
        reportUnavailable();
    }

    public void getLoginToken(Context context, int timeout) {
        reportUnavailable();
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        if (listener != null) {
            String ret = new TokenRet(CODE_UNAVAILABLE, MSG_UNAVAILABLE).toJsonString();
            mainHandler.post(() -> listener.onTokenFailed("", ret));
        }
    }

    /** No auth page is ever open, so there is nothing to close. */
    public void quitLoginPage() {
    }

    private void reportUnavailable() {
        String ret = new TokenRet(CODE_UNAVAILABLE, MSG_UNAVAILABLE).toJsonString();
        mainHandler.post(() -> {
            TokenResultListener listener = authListener;
            if (listener != null) {
                listener.onTokenFailed(ret);
            }
        });
    }
}
