package com.evdarex.sliao.ui.main;

import static org.junit.Assert.assertFalse;

import com.evdarex.sliao.VoiceSocialApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 20: back on the main screen does not leave at once: a male user without diamonds, no unread chats and
 * no recharge yet is offered the first recharge instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.exitjob")
public class MainActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job20_backOnMainOffersTheFirstRecharge() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138000");
            for (int i = 0; i < 20; i++) {
                AppSession.idle();
            }

            main.onBackPressed();

            HallUsers.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ExitFirstRechargeDialog
                    && ShadowDialog.getLatestDialog().isShowing(), "no first-recharge prompt on back");
            assertFalse(main.isFinishing());
        }
    }
}
