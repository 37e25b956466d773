package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 25: the medal row of another user's homepage opens that user's medal wall, titled with the user's name and
 * counting the medals lit among those served for her: the one everyone has and the one the operators granted her.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.medalwalljob")
public class UserMedalWallJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job25_openAnotherUsersMedalWall() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            ServerSeeds.record(app.server(), "user_medals", "{\"userId\": 100001, \"medalId\": 3}");
            MainActivity main = app.loginNewUser("13800138000");
            UserHomeActivity home = UserHomeJobTest.openHomeOfFirstUser(app, main, "小雨姑娘");

            home.findViewById(R.id.ll_user_medal).performClick();
            UserMedalWallActivity wall = app.follow(UserMedalWallActivity.class);
            TextView title = wall.findViewById(R.id.header_title);
            TextView lit = wall.findViewById(R.id.tv_light);
            String expectedTitle = String.format(wall.getString(R.string.app_activity_user_medal_wall_other), "小雨姑娘");
            String expectedLit = String.format(wall.getString(R.string.app_activity_user_medal_wall_get_num), 2, 3);
            AppSession.waitUntil(() -> expectedTitle.equals(title.getText().toString())
                    && expectedLit.equals(lit.getText().toString()), "the medal wall is not loaded: "
                    + title.getText() + " / " + lit.getText());
            assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.ll_user_medal).getVisibility());
        }
    }
}
