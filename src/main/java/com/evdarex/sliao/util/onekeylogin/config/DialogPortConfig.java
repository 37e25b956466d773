/*
 * Lays out the SDK's authorization page as a dialog. It first clears custom XML and view
 * registrations, then calls updateScreenSize with a value picked by Android version. It then hands
 * the SDK a single AuthUIConfig built from fixed sizes, colors and strings. Callers decide whether
 * the privacy checkbox is hidden and pass the privacy state. The visible text comes from the
 * activity's string resources. The one agreement link's URL is read from the server config stored
 * locally in CommonRepository.
 */
package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.evdarex.datacenter.repository.CommonRepository;
import com.xinuo.qiyu.R;

public class DialogPortConfig extends BaseUIConfig {
    public DialogPortConfig(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        super(activity, phoneNumberAuthHelper);
    }

    @Override
    public void configAuthPage(boolean checkboxHidden, final boolean privacyState) {

        // Clearing both kinds of registration first means the page carries only what this builder
        // sets, not widgets registered by another layout.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        int screenSize;
        // Only API level 26 gets 3, and every other version, older or newer, gets 7.
        if (Build.VERSION.SDK_INT == 26) {
            screenSize = 3;
        } else {
            screenSize = 7;
        }
        updateScreenSize(screenSize);

        // A fresh builder is made on each call, so no setting carries over from an earlier
        // configAuthPage call.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setDialogWidth(340)
                .setDialogHeight(333)
                .setStatusBarColor(Color.parseColor("#78AFEA"))
                .setWebNavColor(Color.parseColor("#78AFEA"))
                .setNavHidden(false)

                .setLogoHidden(true).setLogoHeight(0)


                .setNumFieldOffsetY(0)
                .setNumberSizeDp(28)
                .setNumberColor(Color.parseColor("#242A38"))


                .setSloganOffsetY(50)
                .setSloganTextSizeDp(12)
                .setSloganTextColor(Color.parseColor("#B1B7C8"))


                .setLogBtnText(mActivity.getString(R.string.app_one_key_login_login))
                .setLogBtnTextSizeDp(15)
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnBackgroundPath("app_new_btn_bg")
                .setLogBtnWidth(193)
                .setLogBtnHeight(40)
                .setLogBtnOffsetY_B(136)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnToastHidden(true)


                .setSwitchAccHidden(false)
                .setSwitchAccText(mActivity.getString(R.string.app_one_key_login_switch))
                .setSwitchAccTextSizeDp(13)
                .setSwitchAccTextColor(Color.parseColor("#B1B7C8"))
                .setSwitchOffsetY_B(80)

                .setPrivacyState(privacyState)
                .setCheckboxHidden(checkboxHidden)
                .setUncheckedImgPath("app/app_dialog_login_is_agree_no.png")
                .setCheckedImgPath("app/app_dialog_login_is_agree_ok.png")
                .setPrivacyOffsetY_B(20)
                .setAppPrivacyColor(Color.parseColor("#B1B7C8"), Color.parseColor("#7D6EF3"))
                .setPrivacyBefore(mActivity.getString(R.string.app_login_user_agreement_tv))
                .setAppPrivacyOne(mActivity.getString(R.string.app_about_us_user_agreement), CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement())


                .create());
    }
}
