/*
 * Shows the user's own wechat value with its price and lets the user set or change it.
 * onViewCreated wires the title-bar menu to the buy list, then fills the two info paragraphs from
 * the local ConfigBean and the remote WxPriceBean. onResume calls loadSelfInfo each time, and
 * renderWechatInfo then picks one of three row states from the returned InfoBean and attaches the
 * matching click handler. Both clickable states open WechatSetDialog, whose listener calls
 * submitWechatSet; a successful save dismisses the dialog and calls loadSelfInfo again. Each
 * request is bound to the activity lifecycle through AutoDispose, and failures go to the
 * TransferCallback service.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;


import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.WxPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.ui.mine.widget.WechatSetDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ThrottleClickListener;
import app.util.DensityUtils;
import util.SpanTextBuilder;

import app.error2.Playable;
import app.error2.TransferCallback;

import app.media.result.Optional;
import app.util2.NumberFormatter;
import app.navigation.ActivityNavigator;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WechatSettingActivity extends BaseActivity {
    public CustomActionBar actionBar;
    /**
     * Row that holds wechatText, setText and setIcon; loadSelfInfo hides it while a request is
     * pending, and renderWechatInfo shows it again.
     */
    public LinearLayout setLayout;
    public TextView wechatText;
    public TextView setText;
    public TextView infoParagraph00View;
    public TextView infoParagraph01View;
    public ImageView setIcon;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_wechat_setting;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        setLayout = findViewById(R.id.ll_set);
        wechatText = findViewById(R.id.tv_wechat);
        setText = findViewById(R.id.tv_set);
        setIcon = findViewById(R.id.iv_set);
        infoParagraph00View = findViewById(R.id.tv_info_paragraph_00);
        infoParagraph01View = findViewById(R.id.tv_info_paragraph_01);
        // 标题栏
        actionBar.setStyleAndMenu(getString(R.string.app_activity_wechat_setting_title), getString(R.string.app_activity_wechat_buy_list), new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ActivityNavigator.openWxBuyDetail(WechatSettingActivity.this);
            }
        });
        // The config is read once from local storage and captured by the lambda below, so it is
        // not re-read when the price arrives.
        ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
        // The subscription is disposed at ON_DESTROY, so a response that arrives while the screen
        // is paused still fills the paragraphs.
        CommonRepository.getInstance()
                .getWxPriceConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        price -> showPriceInfo(config, price),
                        ServiceLocator.bootstrap(TransferCallback.class)::onError
                );
    }

    /**
     * Does nothing when price is null. Paragraph 00 is formatted with the config's video time
     * limit and the unlock level; paragraph 01 is formatted with the min and max price.
     */
    private void showPriceInfo(ConfigBean config, WxPriceBean price) {
        if (price != null) {
            Integer level = price.getLvUnlock();
            String settingTips = price.getSettingTips();
            // A null tip becomes empty, so the last appended segment below is just empty text.
            if (settingTips == null) settingTips = "";
            String format0 = NumberFormatter.format(Utils.getApp().getString(R.string.app_activity_wechat_info_paragraph_00), config.getWechatVideoTimeLimit(), level);
            infoParagraph00View.setText(format0);

            String format1 = NumberFormatter.format(Utils.getApp().getString(R.string.app_activity_wechat_info_paragraph_01), price.getMinPrice(), price.getMaxPrice());
            infoParagraph01View.setText(format1);

            // Replaces the plain paragraph 00 text set above with a styled version built on the
            // same view from format0, the suffix string and settingTips, with a color set after
            // each append.
            SpanTextBuilder.with(infoParagraph00View)
                    .append(format0)
                    .setForegroundColor(Color.BLACK)
                    .append(getString(R.string.app_activity_wechat_info_paragraph_00_suffix))
                    .setForegroundColor(Color.RED)
                    .append(settingTips)
                    .create();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the buy list or any other screen reloads the
        // row.
        loadSelfInfo();
    }

    /**
     * Static and argument-free, so submitWechatSet can pass it as the doFinally action; it calls
     * start() on the Playable service, pairing with the stop() issued before the request.
     */
    public static void hideLoading() {
        ServiceLocator.bootstrap(Playable.class).start();
    }

    /**
     * States are checked in priority order: a pending audit value wins over a saved value, and
     * when both are null the row offers setting. Example: auditWechat "x" with wechat "y" shows
     * "x" with no click handler.
     */
    private void renderWechatInfo(InfoBean info) {
        setLayout.setVisibility(View.VISIBLE);
        if (info.getAuditWechat() != null) {
            wechatText.setVisibility(View.VISIBLE);
            // The value is drawn at 14dp, and a non-null price is appended as a formatted 12dp
            // segment.
            SpanTextBuilder spanTextBuilder = SpanTextBuilder.with(wechatText)
                    .append(info.getAuditWechat()).setForegroundColor(0xFFC0C0C4).setFontSize(DensityUtils.dp2px(14), false);
            if (info.getPrice() != null) {
                spanTextBuilder.append(NumberFormatter.format(getString(R.string.app_activity_wechat_setting_price), info.getPrice())).setForegroundColor(0xFFC0C0C4).setFontSize(DensityUtils.dp2px(12), false);
            }
            spanTextBuilder.create();
            setText.setText(R.string.app_common_auditing);
            setText.setTextColor(0xFFC0C0C4);
            setIcon.setVisibility(View.GONE);
            // Clearing the listener leaves the row with no click action while the audit value is
            // shown.
            setLayout.setOnClickListener(null);
        } else if (info.getWechat() != null) {
            wechatText.setVisibility(View.VISIBLE);
            SpanTextBuilder spanTextBuilder = SpanTextBuilder.with(wechatText)
                    .append(info.getWechat()).setForegroundColor(0xFFC0C0C4).setFontSize(DensityUtils.dp2px(14), false);
            if (info.getPrice() != null) {
                spanTextBuilder.append(NumberFormatter.format(getString(R.string.app_activity_wechat_setting_price), info.getPrice())).setForegroundColor(0xFFC0C0C4).setFontSize(DensityUtils.dp2px(12), false);
            }
            spanTextBuilder.create();
            setText.setText(R.string.app_common_modify);
            setText.setTextColor(0xFF9476F7);
            setIcon.setVisibility(View.VISIBLE);
            // Captures this InfoBean, so the dialog and submitWechatSet compare against the values
            // from this load.
            setLayout.setOnClickListener(v -> onModifyClick(info, v));
        } else {
            wechatText.setVisibility(View.GONE);
            setText.setText(R.string.app_common_setting);
            setText.setTextColor(0xFF9476F7);
            setIcon.setVisibility(View.VISIBLE);
            setLayout.setOnClickListener(v -> onSettingClick(info, v));
        }
    }

    public final void showWechatDialog(InfoBean info) {
        WechatSetDialog dialog = new WechatSetDialog(this, info);
        dialog.setListener((d, wechat, wechatPrice) -> submitWechatSet(info, d, wechat, wechatPrice));
        dialog.show();
    }

    private void onSettingClick(InfoBean info, View view) {
        showWechatDialog(info);
    }

    /**
     * Does the same thing as onSettingClick; the two differ only in which row state attaches them.
     */
    private void onModifyClick(InfoBean info, View view) {
        showWechatDialog(info);
    }

    /**
     * The lifecycle scope has no explicit event, so AutoDispose ends the request at the event that
     * matches the current one. A call made from onResume is therefore disposed at onPause.
     */
    public final void loadSelfInfo() {
        setLayout.setVisibility(View.GONE);
        MoLiaoRepository.getInstance()
                .wechatGetSelfInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::renderWechatInfo, ServiceLocator.bootstrap(TransferCallback.class)::onError);
    }

    /**
     * Sends only what changed. Example: the current value is "abc" at price 10. If the dialog
     * returns "abc" and 10, both flags are false and the dialog just closes. If it returns "abc"
     * and 20, the request is wechatSet(null, 20). A null current value or price always counts as
     * changed.
     */
    private void submitWechatSet(InfoBean info, WechatSetDialog dialog, String newWechat, long newPrice) {
        boolean isWechatChanged = info.getWechat() == null || !info.getWechat().equals(newWechat);
        boolean isPriceChanged = info.getPrice() == null || info.getPrice() != newPrice;
        if (!isWechatChanged && !isPriceChanged) {
            dialog.dismiss();
            return;
        }
        // Paired with hideLoading in doFinally, which runs after both success and error.
        ServiceLocator.bootstrap(Playable.class).stop();
        MoLiaoRepository.getInstance().wechatSet(isWechatChanged ? newWechat : null, newPrice)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(WechatSettingActivity::hideLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        result -> onWechatSetSuccess(dialog, result),
                        ServiceLocator.bootstrap(TransferCallback.class)::onError
                );
    }

    /**
     * The Optional result is not read; a success is enough to close the dialog and reload the row.
     */
    private void onWechatSetSuccess(WechatSetDialog dialog, Optional result) {
        dialog.dismiss();
        loadSelfInfo();
    }
}
