package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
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

            // More than a page blocked: a removal after the second page was loaded starts the list again
            // from page 1, so the removed user goes and no row is listed twice.
            for (long id = 900001L; id <= 900020L; id++) {
                com.evdarex.datacenter.http.modules.base.user.block.Api.addToBlock(id).blockingGet();
            }
            com.evdarex.datacenter.http.modules.base.user.block.Api.addToBlock(100001L).blockingGet(); // newest: first row
            SmartRefreshLayout refresh = list.findViewById(R.id.block_refresh);
            RecyclerView rows = list.findViewById(R.id.block_rv_violation);
            refresh.autoRefresh(); // the user pulls the list down
            HallUsers.waitUntil(() -> rows.getAdapter().getItemCount() == 20, "the first page is not listed");
            refresh.autoLoadMore(); // and pulls up for more
            HallUsers.waitUntil(() -> rows.getAdapter().getItemCount() == 21, "the second page is not listed");
            rows.scrollToPosition(0);
            HallUsers.waitUntil(() -> HallUsers.findText(root, "拉黑的人") != null, "the blocked user is not listed again");
            View again = (View) HallUsers.findText(root, "拉黑的人").getParent();
            while (again.findViewById(R.id.tv_delete) == null) {
                again = (View) again.getParent();
            }
            again.findViewById(R.id.tv_delete).performClick();
            app.waitForDialog(com.evdarex.sliao.ui.widget.CommonWhiteDialog.class).confirmButton.performClick();
            AppSession.waitUntil(() -> blocks(state).size() == 20, "the server still holds the block");
            HallUsers.waitUntil(() -> HallUsers.findText(root, "拉黑的人") == null && rows.getAdapter().getItemCount() == 20,
                    "after a removal on the second page the list is not loaded again from page 1");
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
