/*
 * Shows the account settings screen with rows for the login password, the phone binding, WeChat
 * and QQ binding, and account cancellation. Self info is loaded once, local first, through a
 * lifecycle-bound request, and afterwards updated by SelfInfoChangedEvent. Both paths go through
 * showSelfInfo, which stores the info in selfInfo and refreshes each row. Clicks pass through
 * ClickThrottle, and every row except cancellation is ignored until selfInfo is set. Third-party
 * binding stops the shared Playable during login and starts it again when the bind request ends or
 * the login fails.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import app.error2.Playable;
import app.error2.TransferCallback;

import app.media.result.Optional;

import app.navigation.ActivityNavigator;

import app.third.ThirdPartyManager;

import service.ServiceLocator;

import config.ConfigService;

import strings.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implementing ThrottleClickListener lets onClick hand each click to ClickThrottle, which decides
 * whether onThrottleClick runs.
 */
public class AccountSettingsActivity extends BaseActivity implements ThrottleClickListener {
    public CustomActionBar actionBar;
    public LinearLayout loginPwdLayout;
    public LinearLayout wechatBindLayout;
    public TextView wechatStatusText;
    public LinearLayout phoneBindLayout;
    public TextView phoneText;
    public LinearLayout qqBindLayout;
    public TextView qqStatusText;
    public TextView pwdStatusText;
    /**
     * Latest account info, null until the first load arrives. Every click path except cancellation
     * reads it.
     */
    public SelfInfo.Info selfInfo;
    public View wechatLine;
    public View qqLine;
    public ImageView qqBindIcon;
    public ImageView wechatBindIcon;
    public LinearLayout cancellationLayout;

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        loginPwdLayout = findViewById(R.id.ll_login_pwd);
        wechatBindLayout = findViewById(R.id.ll_wechat_bind);
        wechatStatusText = findViewById(R.id.tv_wechat_bind);
        phoneBindLayout = findViewById(R.id.ll_phone_bind);
        phoneText = findViewById(R.id.tv_phone);
        qqBindLayout = findViewById(R.id.ll_qq_bind);
        qqStatusText = findViewById(R.id.tv_qq_bind);
        pwdStatusText = findViewById(R.id.tv_pwd_set);
        wechatStatusText = findViewById(R.id.tv_wechat_bind);
        phoneText = findViewById(R.id.tv_phone);
        qqStatusText = findViewById(R.id.tv_qq_bind);

        wechatLine = findViewById(R.id.vw_wechat_line);
        qqLine = findViewById(R.id.vw_qq_line);

        qqBindIcon = findViewById(R.id.iv_qq_bind);
        wechatBindIcon = findViewById(R.id.iv_wechat_bind);

        cancellationLayout = findViewById(R.id.ll_cancellation_account);
        LocalConfigBean localConfig = ServiceLocator.get(ConfigService.class).getLocalConfig();
        // The WeChat row and its divider follow the local config's third-party login switch.
        wechatBindLayout.setVisibility(localConfig.getEnableThirdLogin()?View.VISIBLE:View.GONE);
        wechatLine.setVisibility(localConfig.getEnableThirdLogin()?View.VISIBLE:View.GONE);

        // The QQ row and its divider are hidden regardless of the config.
        qqBindLayout.setVisibility(View.GONE);
        qqLine.setVisibility(View.GONE);

        loginPwdLayout.setOnClickListener(this);
        wechatBindLayout.setOnClickListener(this);
        phoneBindLayout.setOnClickListener(this);
        qqBindLayout.setOnClickListener(this);
        cancellationLayout.setOnClickListener(this);
        actionBar.setStyle(getString(R.string.app_account_title));

        // Local info is preferred when it exists. AutoDispose ends the subscription with the
        // activity lifecycle, so showSelfInfo is not called after that.
        SelfRepository
                .getInstance()
                .getSelfInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showSelfInfo, ServiceLocator.get(TransferCallback.class)::onError);
        // Registered here and unregistered in onDestroyView.
        SelfRepository.getInstance().getEventBus().register(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfInfoChanged(SelfInfoChangedEvent event) {
        showSelfInfo(event.getData());
    }
    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }
    @Override
    public void onClick(View v)
    {
        ClickThrottle.throttleClick(this, v);
    }
    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        // Cancellation needs no account info, so it is the only row that works before selfInfo has
        // loaded.
        if(selfInfo==null && id!=R.id.ll_cancellation_account){
            return;
        }
        if(id==R.id.ll_login_pwd){ // 登陆密码
            onLoginPwdClick();
        }else if(id==R.id.ll_wechat_bind){ // 微信绑定
            // A WeChat login starts only while the account is not bound. Tapping a bound row does
            // nothing.
            if(!selfInfo.getBindWechat()){
                // Playback stops before the login. It restarts in doFinally after the bind
                // request, or immediately in onFailed if the login fails.
                ServiceLocator.get(Playable.class).stop();
                ThirdPartyManager
                        .getInstance()
                        .loginWx(new ThirdPartyManager.WxLoginCallback() {
                            @Override
                            public void onSuccess(WeChatTokenBean bean) {
                                // The code passes 0 as the bind type for WeChat, with the union id
                                // and open id from the login token. The QQ path passes 1.
                                SelfRepository
                                        .getInstance()
                                        .bindTripartite(0, bean.getUnionid(), bean.getOpenid())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(this::resumePlayable)
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AccountSettingsActivity.this)))
                                        .subscribe(this::showBindSuccess, ServiceLocator.get(TransferCallback.class)::onError);
                            }
                            private void resumePlayable() {
                                ServiceLocator.get(Playable.class).start();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                ServiceLocator.get(Playable.class).start();
                                // The login failure message goes out through
                                // TransferCallback.onSuccess, the same channel used for the
                                // success message.
                                ServiceLocator.get(TransferCallback.class).onSuccess(message);
                            }
                            private void showBindSuccess(Optional response) {
                                ServiceLocator.get(TransferCallback.class).onSuccess(AccountSettingsActivity.this.getString(R.string.app_common_operate_success));
                            }
                        });
            }
        }else if(id==R.id.ll_phone_bind){ // 手机号绑定
            // With no phone, phone binding opens with type 0 and no number. Otherwise it opens
            // with type 1 and the current number.
            int bindType = StringUtils.isEmpty(selfInfo.getPhone()) ? 0 : 1;
            String bindPhone = StringUtils.isEmpty(selfInfo.getPhone()) ? null : selfInfo.getPhone();
            ActivityNavigator.getInstance().openBindPhone(this, bindType, bindPhone, "");
        }else if(id==R.id.ll_qq_bind){ // QQ绑定
            if(!selfInfo.getBindQQ()){
                ServiceLocator.get(Playable.class).stop();
                ThirdPartyManager
                        .getInstance()
                        .loginQq(new ThirdPartyManager.QqLoginCallback() {
                            @Override
                            public void onSuccess(QQTokenBean bean) {
                                SelfRepository
                                        .getInstance()
                                        .bindTripartite(1, bean.getUnionid(), bean.getOpenid())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(this::resumePlayable)
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AccountSettingsActivity.this)))
                                        .subscribe(this::showBindSuccess, ServiceLocator.get(TransferCallback.class)::onError);
                            }
                            private void resumePlayable() {
                                ServiceLocator.get(Playable.class).start();
                            }
                            @Override
                            public void onFailed(int code, String message) {
                                ServiceLocator.get(Playable.class).start();
                                ServiceLocator.get(TransferCallback.class).onSuccess(message);
                            }
                            private void showBindSuccess(Optional response) {
                                ServiceLocator.get(TransferCallback.class).onSuccess(AccountSettingsActivity.this.getString(R.string.app_common_operate_success));
                            }
                        });
            }

        }else if ((id==R.id.ll_cancellation_account)){
            ActivityNavigator.getInstance().openCancellation(this);
        }


    }
    public final void onLoginPwdClick() {
        // Password setup needs a bound phone. Without one, a dialog offers to open phone binding
        // with type 0 instead.
        if(StringUtils.isEmpty(selfInfo.getPhone())){
            CommonWhiteDialog dialog = new CommonWhiteDialog(this);
            dialog.setTitle(AccountSettingsActivity.this.getString(R.string.app_account_setting_prompt));
            dialog.setContent(AccountSettingsActivity.this.getString(R.string.app_account_setting_content));
            dialog.setConfirmText(AccountSettingsActivity.this.getString(R.string.app_bind_phone_title));
            dialog.setCancelText(AccountSettingsActivity.this.getString(R.string.app_common_cancel));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    ActivityNavigator.getInstance().openBindPhone(AccountSettingsActivity.this, 0, null, "");
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        // With a phone bound, an existing password leads to the modify screen and a missing one to
        // the set screen.
        if(selfInfo.getSetPassword()){
            ActivityNavigator.getInstance().openModifyPwd(this);
        }else{
            ActivityNavigator.getInstance().openSetPwd(this);
        }
    }


    /**
     * Keeps the first three characters and everything from the eighth on, and replaces the four in
     * between: 13800001234 becomes 138****1234.
     */
    public final String maskPhone(String phoneNumber) {
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    /**
     * A set password shows an empty status. For WeChat and QQ, the bind icon is visible only while
     * that account is unbound.
     */
    public final void showSelfInfo(SelfInfo.Info info) {
        selfInfo = info;
        pwdStatusText.setText(info.getSetPassword() ? "" : this.getString(R.string.app_mine_setting_unset));
        wechatStatusText.setText(info.getBindWechat() ? this.getString(R.string.app_account_bound) : this.getString(R.string.app_account_unbound));
        wechatBindIcon.setVisibility(info.getBindWechat() ? View.GONE : View.VISIBLE);
        qqBindIcon.setVisibility(info.getBindQQ() ? View.GONE : View.VISIBLE);
        phoneText.setText(StringUtils.isEmpty(info.getPhone()) ? this.getString(R.string.app_account_unbound) : maskPhone(info.getPhone()));
        qqStatusText.setText(info.getBindQQ() ? this.getString(R.string.app_account_bound) : this.getString(R.string.app_account_unbound));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration made in onViewCreated.
        SelfRepository.getInstance().getEventBus().unregister(this);
    }
    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_account_settings;
    }
}
