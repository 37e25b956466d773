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

import testing.AppSession;

/**
 * Job 77: from the Mine tab's wealth-level badge, the level screen shows the user's level and experience
 * from the server against the level table the server configures (a new user: level 0 with no experience,
 * 100 short of level 1, the bar empty).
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
        }
    }
}
