package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 84: from Mine, Settings, the banned-users board lists the bans that last, with the user's id and the
 * reason; a ban that has ended is not shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.violationjob")
public class ViolationUserListJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job84BannedUsersBoard() throws Exception {
        File state = folder.newFile("server-state.json");
        // Bans an operator put on two users: one without end, one that ended.
        Files.writeString(state.toPath(), "{\"tables\": {\"bans\": [{\"userId\": 555001, \"reason\": \"诈骗\","
                + " \"endTime\": 0, \"time\": 1700000000000}, {\"userId\": 555002, \"reason\": \"旧的封禁\","
                + " \"endTime\": 1}]}}");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138084");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_setting).performClick();
            app.follow(SettingActivity.class).findViewById(R.id.ll_violation_user).performClick();
            ViolationUserListActivity board = app.follow(ViolationUserListActivity.class);
            View root = board.getWindow().getDecorView();
            AppSession.waitUntil(() -> HallUsers.findText(root, "诈骗") != null, "the lasting ban is not listed");
            assertTrue(HallUsers.findText(root, "ID:555001") != null);
            assertEquals(null, HallUsers.findText(root, "旧的封禁"));
        }
    }
}
