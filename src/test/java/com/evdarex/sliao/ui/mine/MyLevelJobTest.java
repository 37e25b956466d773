package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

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

import localserver.ServerSeeds;
import testing.AppSession;

/**
 * Job 77: from the Mine tab's wealth-level badge, the level screen shows the user's level and experience
 * from the server against the level table the server configures (a new user: level 0 with no experience,
 * 100 short of level 1, the bar empty); the experience is what the user has spent (30 coins: 70 short, the bar
 * at 30%).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.myleveljob")
public class MyLevelJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job77WealthLevel() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138077");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.iv_wealth_level).performClick();
            MyLevelActivity level = app.follow(MyLevelActivity.class);
            AppSession.waitUntil(() -> "Lv.0".equals(level.wealthLvLowText.getText().toString()),
                    "the level is not shown");
            assertEquals("Lv.1", level.wealthLvHighText.getText().toString());
            assertEquals("距离下一级还差100", level.lackWealthText.getText().toString());
            assertEquals(0, level.wealthProgress.getProgress());
            assertEquals(level.getString(R.string.app_mine_my_level_my_level_level), level.actionBar.leftTitleView.getText().toString());

            level.finish();
            ServerSeeds.record(app.server(), "coin_logs", "{\"id\": 900, \"userId\": 100001, \"coinId\": \"1\", \"num\": -30}");
            main.findViewById(R.id.ll_weather).performClick();
            MyLevelActivity spent = app.follow(MyLevelActivity.class);
            AppSession.waitUntil(() -> "距离下一级还差70".equals(spent.lackWealthText.getText().toString()),
                    "the lack is not counted from the coins spent");
            assertEquals(30, spent.wealthProgress.getProgress());
        }
    }
}
