package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyJobTest;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.UserGuardDialog;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 26: the guardian seat (the way to guard a user) shows only for a woman with a charm level above 0; a new
 * user of level 0 (no level is raised on this server) has none on the homepage. Raised to level 1, her seat opens
 * the guard dialog, its texts and button whole in its window (drawn as the launcher draws: text widths matter).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.guardjob",
        qualifiers = "w411dp-h891dp")
public class UserGuardJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job26_noGuardianSeatForAUserOfCharmLevelZero() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            MainActivity main = app.loginNewUser("13800138000");
            UserHomeActivity home = UserHomeJobTest.openHomeOfFirstUser(app, main, "小雨姑娘");
            for (int i = 0; i < 20; i++) {
                AppSession.idle();
            }
            assertEquals(View.GONE, home.findViewById(R.id.iv_guard_user_bg).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.tv_guard_user_empty).getVisibility());

            ServerSeeds.setCharmLevel(app.server(), 100001, 1);
            UserHomeActivity raised = UserHomeJobTest.openHomeOfFirstUser(app, main, "小雨姑娘");
            AppSession.waitUntil(() -> raised.guardBgView.getVisibility() == View.VISIBLE, "no guardian seat at level 1");
            raised.guardBgView.performClick();
            UserGuardDialog guard = app.waitForDialog(UserGuardDialog.class);
            AppSession.waitUntil(() -> guard.descText.length() > 0, "the guard's cost is not shown");
            // nobody guards her yet: the dialog offers to become her guard (it offered to renew one)
            assertEquals("守护TA", guard.confirmButton.getText().toString());
            assertTrue(guard.descText.getText().toString(), guard.descText.getText().toString().endsWith("钻石成为TA的守护"));
            VideoAndVoiceApplyJobTest.assertInWindow(guard, R.id.tv_user_name, R.id.tv_desc, R.id.btn_confirm);
        }
    }
}
