/*
 * Shows the about screen: the app version name and code, a channel label when a channel is
 * detected, and buttons that open the user agreement and the privacy policy. Both links are read
 * from the locally stored server config when the button is clicked.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util2.NumberFormatter;

import app.navigation.ActivityNavigator;

import service.ServiceLocator;

import config.ConfigService;

import channel.ChannelUtils;

public class AboutUsActivity extends BaseActivity {
    public Button userAgreementButton;
    public Button privacyPolicyButton;
    public TextView versionText;
    public ImageView backButton;

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        versionText = findViewById(R.id.tv_app_version);
        userAgreementButton = findViewById(R.id.btn_user_agreement);
        privacyPolicyButton = findViewById(R.id.btn_privacy_policy);
        backButton = findViewById(R.id.iv_header_back);
        // The header back arrow only finishes this activity.
        backButton.setOnClickListener(v -> finish());

        versionText.setText(NumberFormatter.format(getString(R.string.app_about_us_version), AppUtils.getAppVersionName(), AppUtils.getAppVersionCode()));

        String channel = ChannelUtils.getChannel(getApplicationContext());
        TextView tvAppChannel = findViewById(R.id.tv_app_channel);
        // The detected channel only decides whether the label appears. The text shown comes from
        // the local config's channel code, with a fixed fallback when that code is null.
        if (channel != null && !channel.isEmpty()) {
            channel=ServiceLocator.get(ConfigService.class).getLocalConfig().getChannelCode();
            if(channel==null){
                channel="未知";
            }
            tvAppChannel.setText("QD:"+channel);
            tvAppChannel.setVisibility(View.VISIBLE);
        }
        // Logs the replaced code when the label was shown, and otherwise the raw detected value,
        // which may be null or empty.
        Log.d("TAG", "onCreate: 快手分包信息"+channel);

        userAgreementButton.setOnClickListener(view -> onUserAgreementClick(this, view));
        privacyPolicyButton.setOnClickListener(view -> onPrivacyPolicyClick(this, view));

    }

    /**
     * These are static handlers that receive the activity as a parameter. The URL is looked up on
     * each click, so a refreshed server config takes effect without reopening the screen.
     */
    public static void onUserAgreementClick(AboutUsActivity activity, View view) {
        ActivityNavigator.getInstance().openWeb(activity, CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(), activity.getString(R.string.app_about_us_user_agreement));
    }

    public static void onPrivacyPolicyClick(AboutUsActivity activity, View view) {
        ActivityNavigator.getInstance().openWeb(activity, CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(), activity.getString(R.string.app_about_us_privacy_policy));
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_about_us;
    }
}
