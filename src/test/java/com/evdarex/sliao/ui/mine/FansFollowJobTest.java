package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.evdarex.sliao.ui.user.UserHomeJobTest;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 22: follow a user from the homepage, find the user in "my follows" (Mine tab), and unfollow there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.fansfollowjob")
public class FansFollowJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job22_followFromHomepageThenUnfollowInMyFollowList() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            MainActivity main = app.loginNewUser("13800138000");
            UserHomeActivity home = UserHomeJobTest.openHomeOfFirstUser(app, main, "小雨姑娘");
            TextView focusText = home.findViewById(R.id.tv_focus);
            for (int i = 0; i < 50; i++) {
                AppSession.idle();
            }
            assertEquals(home.getString(R.string.app_mine_focus_to), focusText.getText().toString());
            home.findViewById(R.id.ll_focus).performClick();
            AppSession.waitUntil(() -> home.getString(R.string.app_mine_focus_successful)
                    .equals(focusText.getText().toString()), "the homepage does not show the follow");
            JsonObject relation = table(state, "relations").get(0).getAsJsonObject();
            assertEquals(100002L, relation.get("userId").getAsLong());
            assertEquals(100001L, relation.get("targetId").getAsLong());

            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.waitUntil(() -> main.findViewById(R.id.btn_view_focus) != null, "no Mine tab");
            main.findViewById(R.id.btn_view_focus).performClick();
            FansFollowActivity list = app.follow(FansFollowActivity.class);
            AppSession.waitUntil(() -> HallUsers.findText(list.getWindow().getDecorView(), "小雨姑娘") != null,
                    "my follow list does not show the followed user");
            View row = HallUsers.findText(list.getWindow().getDecorView(), "小雨姑娘");
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.btn_follow_user_room).performClick();
            AppSession.waitUntil(() -> table(state, "relations").size() == 0, "the unfollow did not reach the server");
        }
    }

    static JsonArray table(File state, String name) {
        try {
            JsonObject tables = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("tables");
            return tables != null && tables.has(name) ? tables.getAsJsonArray(name) : new JsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
