/*
 * Receives the WeChat SDK's payment result and turns it into a call on the pay callback registered
 * with ThirdPartyManager. The call reports success, cancel (code 2) or failure (code 1), each
 * failure with a localized message. Each incoming intent, first or new, is passed to the SDK
 * handler, and the activity finishes after any request or response.
 */
package com.evdarex.sliao.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.evdarex.uikit.activity.BaseActivity;

import app.third.ThirdPartyManager;
import app.third.ThirdStrings;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * With no registered pay callback the result is silently dropped; the two failure notifiers
     * below behave the same way.
     */
    public final void notifyPaySuccess() {
        ThirdPartyManager.WxPayCallback cb = ThirdPartyManager.getInstance().getWxPayCallback();
        if (cb == null) {
            return;
        }
        cb.onSuccess();
    }

    public final void notifyPayFailed(String y) {
        ThirdPartyManager.WxPayCallback cb = ThirdPartyManager.getInstance().getWxPayCallback();
        if (cb == null) {
            return;
        }
        cb.onFailed(1, y);
    }

    /**
     * Cancellation reuses onFailed but with code 2, so callers can tell it apart from a real
     * failure, which uses code 1.
     */
    public final void notifyPayCancelled(String y) {
        ThirdPartyManager.WxPayCallback cb = ThirdPartyManager.getInstance().getWxPayCallback();
        if (cb == null) {
            return;
        }
        cb.onFailed(2, y);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ThirdPartyManager.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent() consistent with the one the SDK handles
        // next.
        setIntent(intent);
        ThirdPartyManager.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are not processed; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are reported; other command types fall through to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    notifyPaySuccess();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    notifyPayCancelled(getString(ThirdStrings.tp_app_weixin_pay_cancel));
                    break;
                // Any errCode other than OK or user cancel, such as an auth denial, is reported as
                // a generic pay failure.
                default:
                    notifyPayFailed(getString(ThirdStrings.tp_app_weixin_pay_failed));
                    break;
            }
        }
        finish();
    }
}
