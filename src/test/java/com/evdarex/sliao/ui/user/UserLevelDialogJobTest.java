package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyJobTest;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.UserLevelDialog;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 31: a tap on another user's wealth level icon on the homepage shows the level popup with the user's level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.userleveljob")
public class UserLevelDialogJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job31_wealthLevelPopupOfAnotherUser() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            MainActivity main = app.loginNewUser("13800138000");
            UserHomeActivity home = UserHomeJobTest.openHomeOfFirstUser(app, main, "小雨姑娘");

            home.findViewById(R.id.iv_wealth_level).performClick();
            UserLevelDialog dialog = app.waitForDialog(UserLevelDialog.class);
            TextView level = dialog.findViewById(R.id.tv_level_num);
            AppSession.waitUntil(() -> level.getText().toString().contains("LV0"), "the popup shows no level");
            assertTrue(level.getText().toString().startsWith(home.getString(R.string.app_dialog_user_level_wealth_level)));
            assertEquals("0", ((TextView) dialog.findViewById(R.id.tv_user_num)).getText().toString());
            VideoAndVoiceApplyJobTest.assertInWindow(dialog, R.id.tv_level_num, R.id.tv_user_num, R.id.tv_user_title);
        }
    }
}
