package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.mine.MineFragment;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppSession;

/**
 * Job 52: the match history, opened from the Mine tab's match record row: a user without matches gets the
 * server's empty page, and the list shows its empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.matchrecordjob")
public class MatchRecordJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job52MatchHistoryOfNewUserIsEmpty() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138052");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment)
                    .findFirst().get().getView().findViewById(R.id.ll_match_record).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MatchRecordActivity.class.getName(), intent.getComponent().getClassName());
            MatchRecordActivity screen = Robolectric.buildActivity(MatchRecordActivity.class, intent).setup().get();

            AppSession.waitUntil(() -> screen.adapter.getEmptyLayout() != null
                    && screen.adapter.getEmptyLayout().getChildCount() > 0, "no empty view");
            assertEquals(0, screen.adapter.getData().size());
        }
    }
}
