package com.evdarex.sliao.ui.home.userTask;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.home.HomeFragment;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 17: the task centre (from the home screen) lists the server's tasks; the profile task a new user has
 * finished at first login offers its reward, and claiming it is recorded once on the server and credits its
 * coins, with a coin log of the task-reward category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.taskjob")
public class UserTaskActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job17_claimTheRewardOfAFinishedTask() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            HomeFragment home = null;
            for (androidx.fragment.app.Fragment f : app.loginNewUser("13800138000").getSupportFragmentManager().getFragments()) {
                home = f instanceof HomeFragment ? (HomeFragment) f : home;
            }
            home.taskCenterGif.performClick();
            UserTaskActivity tasks = app.follow(UserTaskActivity.class);
            View root = tasks.getWindow().getDecorView();
            HallUsers.waitUntil(() -> {
                tasks.recyclerView.scrollToPosition(tasks.recyclerView.getAdapter().getItemCount() - 1);
                return HallUsers.findText(root, "完善基本资料") != null;
            }, "the finished task is not listed");

            rowOf(HallUsers.findText(root, "完善基本资料")).performClick();
            HallUsers.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UserTaskObtainRewardDialog
                    && ShadowDialog.getLatestDialog().isShowing(), "no claim dialog");
            ((UserTaskObtainRewardDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();

            HallUsers.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UserTaskObtainRewardSuccessfulDialog
                    && ShadowDialog.getLatestDialog().isShowing(), "no reward success dialog");
            JsonObject saved = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray rewards = saved.getAsJsonObject("tables").getAsJsonArray("task_rewards");
            assertEquals(1, rewards.size());
            assertEquals(1, rewards.get(0).getAsJsonObject().get("taskId").getAsLong());
            assertEquals(10, saved.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("coins").get("1").getAsLong());
            JsonObject log = saved.getAsJsonObject("tables").getAsJsonArray("coin_logs").get(0).getAsJsonObject();
            assertEquals(10, log.get("num").getAsLong());
            assertEquals(50, log.get("category").getAsInt());
        }
    }

    static View rowOf(View v) {
        ViewParent p = v.getParent();
        while (!(p instanceof RecyclerView)) {
            v = (View) p;
            p = v.getParent();
        }
        return v;
    }
}
