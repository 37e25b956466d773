package com.evdarex.sliao.ui.home;

import static org.junit.Assert.assertNotNull;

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
 * Job 14: the home screen's search opens the user filter screen; a nickname typed there finds the user the
 * server has under that name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.userscreenjob")
public class RoomUserScreenActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job14_searchAUserByNickname() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            HomeFragment home = homeOf(app);
            home.searchButton.performClick();
            RoomUserScreenActivity screen = app.follow(RoomUserScreenActivity.class);

            screen.searchEdit.setText("小雨姑娘");
            screen.searchButton.performClick();

            HallUsers.waitUntil(() -> HallUsers.findText(screen.searchList, "小雨姑娘") != null,
                    "the search lists no user of that nickname");
            assertNotNull(HallUsers.findText(screen.searchList, "100001"));
        }
    }

    static HomeFragment homeOf(AppSession app) {
        for (androidx.fragment.app.Fragment f : app.loginNewUser("13800138000").getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no HomeFragment");
    }
}
