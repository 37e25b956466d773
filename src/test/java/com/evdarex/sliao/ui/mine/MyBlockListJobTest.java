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
 * Job 83: from Mine, Settings, block list: a user the logged-in user blocked is listed by nickname, and
 * removing them (after confirming) takes them off the server's block list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.blocklistjob")
public class MyBlockListJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job83BlockListShowsAndRemoves() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            HallUsers.register(app, "13900000083", 0, "拉黑的人");
            MainActivity main = app.loginNewUser("13800138083");
            com.evdarex.datacenter.http.modules.base.user.block.Api.addToBlock(100001L).blockingGet();
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_setting).performClick();
            app.follow(SettingActivity.class).findViewById(R.id.ll_block_mode).performClick();
            MyBlockListActivity list = app.follow(MyBlockListActivity.class);
            View root = list.getWindow().getDecorView();
            AppSession.waitUntil(() -> HallUsers.findText(root, "拉黑的人") != null, "the blocked user is not listed");

            View row = (View) HallUsers.findText(root, "拉黑的人").getParent();
            while (row.findViewById(R.id.tv_delete) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.tv_delete).performClick();
            app.waitForDialog(com.evdarex.sliao.ui.widget.CommonWhiteDialog.class).confirmButton.performClick();
            AppSession.waitUntil(() -> blocks(state).size() == 0, "the server still holds the block");
            AppSession.waitUntil(() -> HallUsers.findText(root, "拉黑的人") == null, "the removed user is still listed");
        }
    }

    static JsonArray blocks(File state) {
        try {
            return JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").getAsJsonArray("blocks");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
