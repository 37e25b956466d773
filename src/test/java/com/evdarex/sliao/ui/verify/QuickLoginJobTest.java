package com.evdarex.sliao.ui.verify;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import testing.AppSession;

/**
 * Jobs 6, 7 and 8 on a device without the carrier one-key service, WeChat or QQ (their stand-ins answer
 * "unavailable"): one-key login tells the user to use the SMS code; WeChat login, offered because the server's
 * configuration allows it, reports that the login failed; the QQ entry is hidden, and the QQ login path
 * reports that QQ is not installed. None of them reaches the server's login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.quickloginjob")
public class QuickLoginJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void jobs6To8OneKeyWeChatAndQqUnavailable() throws Exception {
        File state = folder.newFile("server-state.json");
        AppSession.start(state).close();
        JsonObject saved = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject();
        saved.getAsJsonObject("config").getAsJsonObject("api").addProperty("wxLogin", true);
        Files.writeString(state.toPath(), saved.toString());
        try (AppSession app = AppSession.start(state)) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            app.waitForDialog(PrivacyPolicyDialog.class).confirmButton.performClick();
            LoginPhoneAndPasswordActivity login = app.follow(LoginPhoneAndPasswordActivity.class);
            login.agreeIcon.performClick();

            login.oneKeyLoginLayout.performClick();
            assertEquals(login.getString(R.string.app_login_code_verify), ShadowToast.getTextOfLatestToast());

            assertEquals(View.VISIBLE, login.wechatLoginLayout.getVisibility());
            login.wechatLoginLayout.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast(login.getString(R.string.app_login_failed)),
                    "no message for the missing WeChat");

            assertEquals(View.GONE, login.qqLoginIcon.getVisibility());
            LoginManager.getInstance().loginByQQ(login);
            AppSession.waitUntil(() -> ShadowToast.showedToast(login.getString(R.string.third_qq_not_installed)),
                    "no message for the missing QQ");

            assertEquals(0, JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonArray("users").size());
        }
    }
}
