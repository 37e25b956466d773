package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 82: from Mine, Settings, notification settings: the switches show the server's settings, and turning
 * off the opposite-sex recommendation is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.notificationjob")
public class NotificationSettingsJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job82RecommendSwitchSavedOnServer() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138082");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_setting).performClick();
            app.follow(SettingActivity.class).findViewById(R.id.ll_notification).performClick();
            NotificationSettingsActivity settings = app.follow(NotificationSettingsActivity.class);
            AppSession.waitUntil(() -> settings.matchmakerToggle.checked && settings.dynamicLikeNoticeToggle.checked,
                    "the switches do not show the server's settings");

            settings.matchmakerToggle.performClick();
            AppSession.waitUntil(() -> {
                try {
                    return !SettingJobTest.serverUser(state, "13800138082").get("oppositeSexRecommend").getAsBoolean();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }, "the server still recommends to the opposite sex");
            assertTrue(SettingJobTest.serverUser(state, "13800138082").get("contentNotification").getAsBoolean());
        }
    }
}
