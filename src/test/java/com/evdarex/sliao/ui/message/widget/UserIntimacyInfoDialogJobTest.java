package com.evdarex.sliao.ui.message.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 27: the heart in the private chat's title opens the intimacy popup, which shows the level that the two
 * users' intimacy (none yet) reaches in the served intimacy levels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.intimacyjob",
        qualifiers = "w411dp-h891dp")
public class UserIntimacyInfoDialogJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job27_intimacyPopupFromThePrivateChatTitle() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            MainActivity main = app.loginNewUser("13800138000");
            ActivityNavigator.getInstance().openPrivateChat(main, 100001L, false);
            PrivateChatActivity chat = app.follow(PrivateChatActivity.class);
            chat.findViewById(R.id.ll_heart).performClick();
            UserIntimacyInfoDialog dialog = app.waitForDialog(UserIntimacyInfoDialog.class);
            TextView level = dialog.findViewById(R.id.tv_intimate_level);
            AppSession.waitUntil(() -> "LV0.陌生人".equals(level.getText().toString()), "the popup shows no intimacy level");
            assertEquals("0.0℃", ((TextView) dialog.findViewById(R.id.tv_intimate_num)).getText().toString());
        }
    }
}
