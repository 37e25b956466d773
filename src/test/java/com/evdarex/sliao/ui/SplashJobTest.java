package com.evdarex.sliao.ui;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.view.View;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.verify.LoginPhoneAndPasswordActivity;
import com.evdarex.sliao.ui.widget.AppUpgradeDialog;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.evdarex.uikit.dialog.CommonDialog;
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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import localserver.AppServer;
import localserver.ServerSeeds;
import testing.AppSession;

/**
 * Job 2: when the server's configuration names a newer version, the start shows the upgrade dialog with that
 * version and its notes; an optional upgrade can be put off, and the start then goes on to the login screen; a forced
 * one, which the server's refusals of the outdated app demand, is offered again there, with no way to put it off. A
 * configuration the start fails to fetch is offered for a retry, which goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.splashjob")
public class SplashJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job2NewerServerVersionShowsUpgradeDialogThenStartGoesOn() throws Exception {
        File state = folder.newFile("server-state.json");
        AppSession.start(state).close();
        JsonObject saved = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject();
        JsonObject android = saved.getAsJsonObject("config").getAsJsonObject("android");
        android.addProperty("versionCode", 99999);
        android.addProperty("versionName", "9.9.9");
        android.addProperty("content", "更稳定的通话");
        android.addProperty("downloadUrl", "{base}/files/app-9.9.9.apk");
        Files.writeString(state.toPath(), saved.toString());
        try (AppSession app = AppSession.start(state)) {
            // the first fetch of a configuration fails: the start offers a retry, which goes on
            ServerSeeds.record(app.server(), "popups", "{\"path\": \"/api/user/charm/configs\", \"code\": 1}");
            Robolectric.buildActivity(SplashActivity.class).setup();
            app.waitForDialog(PrivacyPolicyDialog.class).confirmButton.performClick();
            app.waitForDialog(CommonDialog.class).confirmButton.performClick();
            AppUpgradeDialog upgrade = app.waitForDialog(AppUpgradeDialog.class);
            assertEquals("V9.9.9", upgrade.versionCodeView.getText().toString());
            assertEquals("更稳定的通话", upgrade.updateContentView.getText().toString());
            assertEquals(View.VISIBLE, upgrade.cancelView.getVisibility());

            // the download fails (the server has no such file); the optional update can still be put off
            upgrade.confirmButton.performClick();
            AppSession.waitUntil(() -> upgrade.getContext().getString(R.string.app_common_retry)
                    .equals(upgrade.confirmButton.getText().toString()), "the failed download offers no retry");
            assertEquals(View.VISIBLE, upgrade.cancelView.getVisibility());

            upgrade.cancelView.performClick();
            LoginPhoneAndPasswordActivity login = app.follow(LoginPhoneAndPasswordActivity.class);

            // the operators force the update: the server refuses the outdated app's calls (code 11) but the start's,
            // and the login screen offers the upgrade, which can't be put off
            Field field = AppServer.class.getDeclaredField("state");
            field.setAccessible(true);
            Object server = field.get(app.server());
            field = server.getClass().getDeclaredField("config");
            field.setAccessible(true);
            ((JsonObject) field.get(server)).getAsJsonObject("android").addProperty("must", true);
            login.codeLoginTab.performClick();
            login.agreeIcon.performClick();
            login.codePhoneInput.setText("13800138002");
            login.getCodeButton.performClick();
            login.verifyCodeInput.setText(app.waitForSmsCode("13800138002"));
            login.codeLoginButton.performClick();
            AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog
                    && ShadowDialog.getLatestDialog().isShowing()
                    && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == login,
                    "the login screen offers no forced upgrade");
            assertEquals(View.GONE, ((AppUpgradeDialog) ShadowDialog.getLatestDialog()).cancelView.getVisibility());
        }
    }
}
