package app.home;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 13: the heart on a listed user's row sends a heartbeat; the server records it, and the row's button
 * turns into "Hi" (a tap then opens the chat instead of sending again). The tap is a finger's on the label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.heartbeatjob")
public class RecommendCityFragmentJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job13_heartbeatAListedUser() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            HomeFragment home = HomeFragmentJobTest.homeOf(app.loginNewUser("13800138000"));
            HallUsers.waitUntil(() -> HallUsers.findText(home.getView(), "小雨姑娘") != null, "no listed user");
            View row = rowOf(HallUsers.findText(home.getView(), "小雨姑娘"));
            TextView button = row.findViewById(R.id.tv_btn_txt);
            assertEquals(home.getString(R.string.app_home_title_follow), button.getText().toString());

            // a finger on the label's place reaches the button under it (vw_btn_bg, which the code listens on)
            tapOn(button);

            HallUsers.waitUntil(() -> "Hi".equals(button.getText().toString()), "the row did not turn into Hi");
            JsonArray heartbeats = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("tables").getAsJsonArray("heartbeats");
            assertEquals(1, heartbeats.size());
            JsonObject h = heartbeats.get(0).getAsJsonObject();
            assertEquals(100001, h.get("targetId").getAsLong());
            assertEquals(100002, h.get("userId").getAsLong());
        }
    }

    /** A finger's tap at the middle of the view, sent to its window as a touch goes (not a click by id). */
    public static void tapOn(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        AppSession.idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        AppSession.idle();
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
