package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import testing.AppSession;

/**
 * Job 21, the ban check: the homepage of a user under a lasting ban does not open; the app says the user is banned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.userhomebanjob")
public class UserHomeBanJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job21_aBannedUsersHomepageDoesNotOpen() throws Exception {
        File state = folder.newFile("server-state.json");
        // A registered user and the ban an operator put on that user, with no end.
        Files.writeString(state.toPath(), "{\"nextUserId\": 100002, \"users\": [{\"id\": 100001,"
                + " \"phone\": \"13900000001\", \"nickName\": \"小雨姑娘\", \"gender\": 0, \"imPassword\": \"p\","
                + " \"inviteCode\": \"AB12CD\", \"createdAt\": 1}], \"tables\": {\"bans\": [{\"userId\": 100001,"
                + " \"reason\": \"发布违规内容\", \"endTime\": 0}]}}");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138000");
            ShadowToast.reset();
            ActivityNavigator.getInstance().openUserHome(main, 100001L);
            String banned = main.getString(R.string.app_message_user_is_ban);
            AppSession.waitUntil(() -> ShadowToast.showedToast(banned), "no ban message");
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
