package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneAndPasswordActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.res.AutoSizeHelper;
import testing.AppSession;

/**
 * Job 81: the account is closed from the account screen only once the closing terms are agreed; the server
 * marks it closed and drops its token. On the next start the user is back on the login screen, and logging in
 * again first asks whether to withdraw the closure; continuing withdraws it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.cancellationjob")
public class CancellationJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job81CloseAccountThenNextLoginOffersToWithdraw() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138081");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_setting).performClick();
            app.follow(SettingActivity.class).mAccountLayout.performClick();
            AccountSettingsActivity account = app.follow(AccountSettingsActivity.class);
            account.cancellationLayout.performClick();
            CancellationActivity closing = app.follow(CancellationActivity.class);
            closing.findViewById(R.id.btn_confirm).performClick();
            assertEquals(closing.getString(R.string.app_activity_cancellation_toasty_context),
                    ShadowToast.getTextOfLatestToast());
            ((CheckBox) closing.findViewById(R.id.box_check_agree)).setChecked(true);
            closing.findViewById(R.id.btn_confirm).performClick();
            app.waitForDialog(CommonWhiteDialog.class).confirmButton.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast(
                    closing.getString(R.string.app_activity_cancellation_toasty_cancellation)),
                    "the account was not closed");
            assertTrue(user(state).get("closed").getAsBoolean());
            assertFalse(user(state).has("token"));

            // Next start: the dropped token leads to the login screen; the SMS-code login asks first.
            AutoSizeHelper.instance = null;
            ShadowDialog.reset();
            Robolectric.buildActivity(SplashActivity.class).setup();
            LoginPhoneAndPasswordActivity login = app.follow(LoginPhoneAndPasswordActivity.class);
            login.codeLoginTab.performClick();
            login.agreeIcon.performClick();
            login.codePhoneInput.setText("13800138081");
            login.getCodeButton.performClick();
            login.verifyCodeInput.setText(app.waitForSmsCode("13800138081"));
            CommonWhiteDialog withdraw = app.waitForDialog(CommonWhiteDialog.class);
            assertEquals("您是否要撤回注销账号申请?", withdraw.titleView.getText().toString());
            withdraw.confirmButton.performClick();
            AppSession.waitUntil(() -> {
                try {
                    return !user(state).get("closed").getAsBoolean();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }, "the closure was not withdrawn");
        }
    }

    private static JsonObject user(File state) throws Exception {
        return JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                .getAsJsonArray("users").get(0).getAsJsonObject();
    }
}
