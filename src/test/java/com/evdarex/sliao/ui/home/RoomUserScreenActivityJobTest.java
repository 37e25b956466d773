package com.evdarex.sliao.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.evdarex.sliao.VoiceSocialApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import app.home.HomeFragment;
import app.home.RecommendCityFragment;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 14: the home screen's search opens the user filter screen; a nickname typed there finds the user the
 * server has under that name; the filter chosen there reloads the home list with it.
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

            screen.screenBean.setUserAgeStart(20);
            screen.confirmButton.performClick();
            shadowOf(home.requireActivity()).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
            Field ageStart = RecommendCityFragment.class.getDeclaredField("ageStart");
            ageStart.setAccessible(true);
            assertEquals(20, ageStart.get(home.getCityFragment(home.selectedTab)));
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
