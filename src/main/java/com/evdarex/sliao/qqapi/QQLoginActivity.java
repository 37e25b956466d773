/*
 * Runs the QQ SDK login, reports its outcome to ThirdPartyManager's QQ login callback, then
 * finishes. The login starts in onViewCreated, and the SDK's result comes back through
 * onActivityResult into loginListener. On success the token is stored on the shared Tencent
 * instance and a second request fetches the union id. Whatever that request returns, the token
 * bean goes to onSuccess, with the union id filled in only when the response carried one. Errors
 * and cancellation go to onFailed with code 1.
 */
package com.evdarex.sliao.qqapi;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.uikit.activity.BaseActivity;

import org.json.JSONObject;

import app.share.QqUnionIdRequest;
import app.third.ThirdPartyManager;
import third.ThirdPartyStrings;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQLoginActivity extends BaseActivity {

    /**
     * One listener serves both the login call and onActivityResult, so the SDK result reaches the
     * same handlers.
     */
    public final IUiListener loginListener = new IUiListener() {
        @Override
        public void onError(UiError task) {
            onLoginError(QQLoginActivity.this, task.errorMessage);
        }

        @Override
        public void onComplete(Object object) {
            if (object != null) {
                // The response text is parsed as a token bean. The openid and token are stored on
                // the shared API first, because the union id request reads qqApi.getQQToken().
                final QQTokenBean bean = new Gson().fromJson(object.toString(), QQTokenBean.class);
                ThirdPartyManager.getInstance().getQqApi().setOpenId(bean.getOpenid());
                ThirdPartyManager.getInstance().getQqApi().setAccessToken(bean.getAccessToken(), bean.getExpiresIn());
                onTokenReceived(QQLoginActivity.this, bean);
            } else {
                onLoginError(QQLoginActivity.this, getString(ThirdPartyStrings.LOGIN_FAILED));
            }
        }

        @Override
        public void onCancel() {
            onLoginError(QQLoginActivity.this, getString(ThirdPartyStrings.LOGIN_CANCELLED));
        }
    };

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Requests only the get_simple_userinfo scope.
        ThirdPartyManager.getInstance().getQqApi().login(this, "get_simple_userinfo", loginListener);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Hands the returned result to the SDK, which decodes it and calls loginListener.
        Tencent.onActivityResultData(requestCode, responseCode, data, loginListener);
    }

    public static void onTokenReceived(QQLoginActivity activity, QQTokenBean bean) {
        activity.resolveUnionId(bean);
    }

    public final void resolveUnionId(final QQTokenBean bean) {
        final Tencent qqApi = ThirdPartyManager.getInstance().getQqApi();
        // Without a valid session the union id cannot be requested, so the token is reported
        // without it.
        if (qqApi == null || !qqApi.isSessionValid()) {
            finishWithToken(bean);
            return;
        }

        // All three outcomes end in finishWithToken, so a failed union id lookup never turns a
        // successful login into a failure.
        final IUiListener unionIdCallback = new IUiListener() {
            @Override
            public void onError(UiError task) {
                onUnionIdResolved(QQLoginActivity.this, bean);
            }

            @Override
            public void onComplete(Object object) {
                if (object != null) {
                    try {
                        // The cast or getString throws if the response is not a JSONObject or
                        // lacks unionid; the exception is swallowed and no union id is set here.
                        JSONObject jsonObject = (JSONObject) object;
                        bean.setUnionid(jsonObject.getString("unionid"));
                    } catch (Exception e) {
                        // do nothing
                    }
                }
                onUnionIdResolved(QQLoginActivity.this, bean);
            }

            @Override
            public void onCancel() {
                onUnionIdResolved(QQLoginActivity.this, bean);
            }
        };

        // Relies on the token stored on qqApi in loginListener.onComplete.
        new QqUnionIdRequest(this, qqApi.getQQToken()).requestUnionId(unionIdCallback);
    }

    public static void onLoginError(QQLoginActivity activity, String errorMessage) {
        activity.finishWithError(errorMessage);
    }

    public static void onUnionIdResolved(QQLoginActivity activity, QQTokenBean bean) {
        activity.finishWithToken(bean);
    }

    public final void finishWithError(String errorMessage) {
        // The callback may be unset; the activity finishes either way.
        final ThirdPartyManager.QqLoginCallback callback = ThirdPartyManager.getInstance().getQqLoginCallback();
        if (callback != null) {
            callback.onFailed(1, errorMessage);
        }
        finish();
    }

    public final void finishWithToken(QQTokenBean bean) {
        final ThirdPartyManager.QqLoginCallback callback = ThirdPartyManager.getInstance().getQqLoginCallback();
        if (callback != null) {
            callback.onSuccess(bean);
        }
        finish();
    }
}
