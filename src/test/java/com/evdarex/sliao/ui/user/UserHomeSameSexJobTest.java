package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 22, the opposite-sex rule: the homepage of a user of one's own sex offers no follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.userhomesamesexjob")
public class UserHomeSameSexJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job22_noFollowOnTheHomepageOfAUserOfTheSameSex() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            HallUsers.register(app, "13900000002", 1, "同性少年");
            MainActivity main = app.loginNewUser("13800138000");
            UserHomeActivity home = UserHomeJobTest.openHomeOfFirstUser(app, main, "同性少年");
            for (int i = 0; i < 50; i++) {
                AppSession.idle();
            }
            assertEquals(View.GONE, home.findViewById(R.id.ll_focus).getVisibility());
        }
    }
}
