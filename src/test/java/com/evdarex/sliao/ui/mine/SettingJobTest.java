package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.util.GlideCacheCleaner;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 87: the settings hub, opened from the Mine tab, logs out: the server forgets the token and the app
 * goes back to the login screen, where the next user logs in (the IM signs in again) and reaches the main screen.
 * Its cache size counts the pictures Glide keeps (a peer's avatar on the home list), and 清除缓存 empties it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.settingjob")
public class SettingJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job87SettingsHubLogsOut() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser.register(app, "13900139087", "小红").uploadPortrait();
            // no games banner on the home: this test leaves the home resumed under the settings (a device stops it), where
            // its turning pictures would write Glide's cache again
            ServerSeeds.config(app.server(), "hall").addProperty("smash", false);
            MainActivity main = app.loginNewUser("13800138087");
            HallUsers.waitUntil(() -> GlideCacheCleaner.getInstance().getCacheSize() > 0, "no picture in Glide's cache");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_setting).performClick();
            SettingActivity setting = app.follow(SettingActivity.class);
            assertTrue(setting.mCacheSizeText.getText().toString().endsWith("KB"));
            setting.mClearCacheLayout.performClick();
            app.waitForDialog(CommonWhiteDialog.class).findViewById(R.id.btn_confirm).performClick();
            HallUsers.waitUntil(() -> GlideCacheCleaner.getInstance().getCacheSize() == 0, "the cache was not cleared");
            setting.finish();
            Thread.sleep(1000); // past the tab's click throttle (real time)
            main.findViewById(R.id.ll_setting).performClick();
            setting = app.follow(SettingActivity.class);
            assertEquals("0B", setting.mCacheSizeText.getText().toString());

            setting.mLogoutButton.performClick();
            LoginPhoneAndPasswordActivity login = app.follow(LoginPhoneAndPasswordActivity.class);
            assertNull(serverUser(state, "13800138087").get("token"));
            String token = SelfRepository.getInstance().getSelfTokenFromLocal();
            assertTrue(token == null || token.isEmpty());

            login.codeLoginTab.performClick();
            login.agreeIcon.performClick();
            login.codePhoneInput.setText("13800138088");
            login.getCodeButton.performClick();
            login.verifyCodeInput.setText(app.waitForSmsCode("13800138088"));
            app.confirmProfile(R.id.btn_male);
        }
    }

    static JsonObject serverUser(File state, String phone) throws Exception {
        for (var e : JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                .getAsJsonArray("users")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + phone);
    }
}
