package app.home;

import static org.junit.Assert.assertNotNull;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneId;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 14's filter: the age range narrows the recommended list to the users of that age (the server reads their
 * birthdays).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.homefilterjob")
public class HomeFilterJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ageRangeNarrowsTheRecommendedList() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            String young = HallUsers.register(app, "13900000002", 0, "小雪姑娘");
            HallUsers.call("/api/user/mine/updateUserInfo", young, "birthday="
                    + LocalDate.now().minusYears(25).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            HomeFragment home = HomeFragmentJobTest.homeOf(app.loginNewUser("13800138000"));
            HallUsers.waitUntil(() -> HallUsers.findText(home.getView(), "小雨姑娘") != null
                    && HallUsers.findText(home.getView(), "小雪姑娘") != null, "the recommended tab does not show both users");

            HomeScreenBean filter = new HomeScreenBean();
            filter.setUserAgeStart(20);
            filter.setUserAgeEnd(30);
            home.fragmentMap.get(0).reloadWithFilter(filter);

            HallUsers.waitUntil(() -> HallUsers.findText(home.getView(), "小雨姑娘") == null,
                    "the user outside the age range is still listed");
            assertNotNull(HallUsers.findText(home.getView(), "小雪姑娘"));
        }
    }
}
