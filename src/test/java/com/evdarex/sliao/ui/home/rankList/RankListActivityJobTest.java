package com.evdarex.sliao.ui.home.rankList;

import com.evdarex.sliao.VoiceSocialApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.home.HomeFragment;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 16: the rank button of the home screen opens the rank lists, which show the users the server ranks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.rankjob")
public class RankListActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job16_rankListShowsTheRankedUsers() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            HomeFragment home = null;
            for (androidx.fragment.app.Fragment f : app.loginNewUser("13800138000").getSupportFragmentManager().getFragments()) {
                home = f instanceof HomeFragment ? (HomeFragment) f : home;
            }
            home.rankButton.performClick();
            RankListActivity ranks = app.follow(RankListActivity.class);

            HallUsers.waitUntil(() -> HallUsers.findText(ranks.getWindow().getDecorView(), "小雨姑娘") != null,
                    "the rank list does not show the ranked user");
        }
    }
}
