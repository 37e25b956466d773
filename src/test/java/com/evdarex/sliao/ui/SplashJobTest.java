package com.evdarex.sliao.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.verify.LoginPhoneAndPasswordActivity;
import com.evdarex.sliao.ui.widget.AppUpgradeDialog;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import testing.AppSession;

/**
 * Job 2: when the server's configuration names a newer version, the start shows the upgrade dialog with that
 * version and its notes; an optional upgrade can be put off, and the start then goes on to the login screen.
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
            Robolectric.buildActivity(SplashActivity.class).setup();
            app.waitForDialog(PrivacyPolicyDialog.class).confirmButton.performClick();
            AppUpgradeDialog upgrade = app.waitForDialog(AppUpgradeDialog.class);
            assertEquals("V9.9.9", upgrade.versionCodeView.getText().toString());
            assertEquals("更稳定的通话", upgrade.updateContentView.getText().toString());
            assertEquals(View.VISIBLE, upgrade.cancelView.getVisibility());

            upgrade.cancelView.performClick();
            app.follow(LoginPhoneAndPasswordActivity.class);
        }
    }
}
