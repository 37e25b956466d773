package com.evdarex.sliao.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.evdarex.third.beans.WeChatAccessTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evdarex.third.beans.WeChatUserInfoBean;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import app.net.ApiClient;

import app.util2.LinkPatterns;

import app.third.ThirdConfig;
import app.third.ThirdPartyManager;
import app.third.ThirdStrings;

import util.FileUtils;
import util.PathUtils;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public final void notifyLoginSuccess(WeChatTokenBean h) {
        ThirdPartyManager.WxLoginCallback cb = ThirdPartyManager.getInstance().getWxLoginCallback();
        if (cb == null) {
            return;
        }
        cb.onSuccess(h);
    }

    public final void notifyLoginFailed(String y) {
        ThirdPartyManager.WxLoginCallback cb = ThirdPartyManager.getInstance().getWxLoginCallback();
        if (cb == null) {
            return;
        }
        cb.onFailed(1, y);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ThirdPartyManager.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ThirdPartyManager.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                    String authState = ThirdPartyManager.getInstance().getWxAuthState();
                    if (!authState.equals(sendAuthResp.state)) {
                        notifyLoginFailed(getString(ThirdStrings.tp_app_weixin_auth_state_mismatch));
                        break;
                    }
                    String code = sendAuthResp.code;

                    ThirdConfig config = ThirdPartyManager.getInstance().getConfig();
                    Map<String, String> map = new HashMap<>();
                    map.put("appid", config.getWxAppId());
                    map.put("secret", config.getWxAppSecret());
                    map.put("code", code);
                    map.put("grant_type", "authorization_code");
                    ApiClient.instance().service().get("https://api.weixin.qq.com/sns/oauth2/access_token", map)
                            .map(WXEntryActivity::parseAccessToken)
                            .flatMap(WXEntryActivity::requestUserInfo)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::notifyLoginSuccess, this::handleAuthError);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    notifyLoginFailed(getString(ThirdStrings.tp_app_weixin_auth_deny));
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    notifyLoginFailed(getString(ThirdStrings.tp_app_weixin_auth_unsupported));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    notifyLoginFailed(getString(ThirdStrings.tp_app_weixin_auth_cancel));
                    break;
                default:
                    notifyLoginFailed(getString(ThirdStrings.tp_app_weixin_auth_unknown_error));
                    break;
            }
        }
        finish();
    }

    public static WeChatAccessTokenBean parseAccessToken(Response<String> raw) {
        String response = raw.body();
        return new Gson().fromJson(response, WeChatAccessTokenBean.class);
    }

    public static SingleSource<WeChatTokenBean> requestUserInfo(WeChatAccessTokenBean accessToken) throws Exception{
        if (accessToken.getErrcode() > 0) {
            throw new Exception(accessToken.getErrmsg());
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", accessToken.getAccessToken());
        map.put("openid", accessToken.getOpenid());
        map.put("lang", "zh_CN");
        return ApiClient.instance().service().get("https://api.weixin.qq.com/sns/userinfo", map)
                .map(raw -> buildUserInfo(accessToken, raw));
    }

    public static WeChatTokenBean buildUserInfo(WeChatAccessTokenBean accessToken, Response<String> raw) throws Exception{
        String response = raw.body();
        WeChatUserInfoBean userInfo = new Gson().fromJson(response, WeChatUserInfoBean.class);
        if (userInfo.getErrcode() > 0) {
            throw new Exception(userInfo.getErrmsg());
        }
        WeChatTokenBean token = new WeChatTokenBean();
        token.setOpenid(accessToken.getOpenid());
        token.setNickname(userInfo.getNickname());
        token.setSex(userInfo.getSex());
        // A numeric last path segment of the avatar url is replaced by "0"
        if (LinkPatterns.isDigits(FileUtils.getFileName(userInfo.getHeadimgurl()))) {
            token.setHeadimgurl(PathUtils.joinPath(FileUtils.getDirName(userInfo.getHeadimgurl()), "0"));
        } else {
            token.setHeadimgurl(userInfo.getHeadimgurl());
        }
        token.setUnionid(userInfo.getUnionid());
        return token;
    }

    private void handleAuthError(Throwable t) {
        notifyLoginFailed(getString(ThirdStrings.tp_app_weixin_auth_failed));
    }
}
