package com.evdarex.sliao.ui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.util2.CommonUtils;
import testing.AppSession;

/**
 * Job 10: a registered user resets a forgotten password from the login screen with the SMS code sent to the
 * phone; a wrong code is refused and the screen stays, the right one sets the new password on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.forgetpasswordjob")
public class LoginForgetPasswordJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job10ResetForgottenPasswordWithSmsCode() throws Exception {
        File state = folder.newFile("server-state.json");
        Files.writeString(state.toPath(), "{\"nextUserId\": 100002, \"users\": [{\"id\": 100001,"
                + " \"phone\": \"13800138010\", \"nickName\": \"晴天少年\", \"gender\": 1, \"imPassword\": \"p\","
                + " \"inviteCode\": \"AB12CD\", \"createdAt\": 1}]}");
        try (AppSession app = AppSession.start(state)) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            app.waitForDialog(PrivacyPolicyDialog.class).confirmButton.performClick();
            app.follow(LoginPhoneAndPasswordActivity.class).forgetPasswordButton.performClick();
            LoginForgetPasswordActivity reset = app.follow(LoginForgetPasswordActivity.class);
            reset.phoneInput.setText("13800138010");
            reset.sendCodeButton.performClick();
            String code = app.waitForSmsCode("13800138010");
            reset.passwordInput.setText("newpass2024");
            reset.codeInput.setText(code.equals("0000") ? "1111" : "0000");
            reset.confirmButton.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast(
                    HttpResponseBaseBean.getCodeMessage(HttpResponseBaseBean.RESPONSE_CODE_AUTH_CODE_ERROR)),
                    "a wrong code was not refused");
            assertFalse(reset.isFinishing());

            reset.codeInput.setText(code);
            reset.confirmButton.performClick();
            AppSession.waitUntil(reset::isFinishing, "the password was not reset");
            assertEquals(reset.getString(R.string.app_login_reset_password_success), ShadowToast.getTextOfLatestToast());
            assertEquals(CommonUtils.normalizeKey("newpass2024"), JsonParser.parseString(Files.readString(state.toPath()))
                    .getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());
        }
    }
}
