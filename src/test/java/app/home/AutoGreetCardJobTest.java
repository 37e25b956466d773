package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.home.widget.AutoGreetIntroDialog;
import com.evdarex.sliao.ui.home.widget.AutoGreetRestrictDialog;
import com.evdarex.sliao.ui.mine.NewMessageSettingsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 15: the auto-greet card of the home screen. The first tap shows the introduction; the next tap (with an
 * approved greeting on the server and no restriction open) starts auto-greet on the server and the card shows
 * it running; a third tap stops it. With the user's call notification off, the next tap shows the restriction
 * dialog: no new-relationship line while that check is off, and 去开启 opens the screen with the call switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs15")
public class AutoGreetCardJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job15_startAndStopAutoGreetFromTheHomeCard() throws Exception {
        File state = folder.newFile("server-state.json");
        // the server holds an approved (state 2) text greeting of the user that registers first (id 100001)
        Files.writeString(state.toPath(), "{\"nextId\": 1000, \"tables\": {\"greetings\": [{\"id\": 1, \"userId\": 100001,"
                + " \"kind\": \"text\", \"text\": \"hello\", \"state\": 2}]}}");
        try (AppSession app = AppSession.start(state)) {
            HomeFragment home = HomeFragmentJobTest.homeOf(app.loginNewUser("13800138015"));
            View operate = home.getView().findViewById(R.id.iv_greet_operate);
            TextView tip = home.getView().findViewById(R.id.tv_greet_tip);
            HallUsers.waitUntil(() -> operate.hasOnClickListeners(), "the auto-greet card is not bound");
            assertEquals("开启自动打招呼", tip.getText().toString());

            operate.performClick();
            HallUsers.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d instanceof AutoGreetIntroDialog && d.isShowing()), "the introduction is not shown");
            assertEquals(0, greets(state).size());

            tapAgain(operate);
            HallUsers.waitUntil(() -> greets(state).size() == 1, "the server has no running auto-greet");
            HallUsers.waitUntil(() -> tip.getText().toString().startsWith("正在自动打招呼"), "the card does not show it running");

            tapAgain(operate);
            HallUsers.waitUntil(() -> greets(state).size() == 0, "the server still runs the auto-greet");
            HallUsers.waitUntil(() -> "开启自动打招呼".equals(tip.getText().toString()), "the card does not show it stopped");
            assertFalse(home.getView().findViewById(R.id.cl_greet).getVisibility() != View.VISIBLE);

            // the served config checks the call notification but not the new-relationship limit; the user's is off
            NotifyRepository.getInstance().setCallNotifyOpen(false);
            tapAgain(operate);
            AutoGreetRestrictDialog dialog = app.waitForDialog(AutoGreetRestrictDialog.class);
            assertFalse(dialog.findViewById(R.id.new_rs_txt).isShown());
            assertFalse(dialog.findViewById(R.id.new_rs_txt_tips).isShown());
            dialog.findViewById(R.id.btn_call_notify).performClick();
            app.nextStart(NewMessageSettingsActivity.class);
        }
    }

    /** A later tap: the card drops a tap that comes within a second of the one before. */
    static void tapAgain(View view) throws InterruptedException {
        Thread.sleep(1100);
        view.performClick();
    }

    static JsonArray greets(File state) {
        try {
            JsonElement tables = JsonParser.parseString(Files.readString(state.toPath(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("tables");
            JsonElement t = tables == null ? null : tables.getAsJsonObject().get("greets");
            return t == null ? new JsonArray() : t.getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
