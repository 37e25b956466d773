package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testing.AppSession;

/**
 * Job 70: from the Mine tab, the profile editor changes the nickname on the server; an empty nickname is
 * refused on the screen with its prompt and stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.editinfojob")
public class EditInformationJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job70EditNickname() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138070");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_edit_profile).performClick();
            EditInformationActivity edit = app.follow(EditInformationActivity.class);
            edit.findViewById(R.id.ll_nickname).performClick();
            ModifyCommonActivity modify = app.follow(ModifyCommonActivity.class);

            modify.editText.setText("  ");
            modify.actionBar.menuView.performClick();
            AppSession.idle();
            assertEquals(modify.getString(R.string.app_mine_modify_nickname_input), ShadowToast.getTextOfLatestToast());
            assertFalse(modify.isFinishing());

            Thread.sleep(1100); // the save button takes one click a second
            modify.editText.setText("新的昵称");
            modify.actionBar.menuView.performClick();
            AppSession.waitUntil(modify::isFinishing, "saving the nickname does not close the screen");
            assertEquals("新的昵称", SettingJobTest.serverUser(state, "13800138070").get("nickName").getAsString());
        }
    }
}
