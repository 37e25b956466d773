package app.dialog2;

import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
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
import java.nio.file.Files;

import androidx.fragment.app.Fragment;
import app.util.ThrottleClickListener;
import testing.AppSession;

/**
 * Job 90: on the message tab the state shows online; the state dialog switches to "do not disturb", which
 * the server keeps (no opposite-sex recommendation) and the tab then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.onlinestatejob")
public class OnlineStateJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job90SetDoNotDisturb() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138090");
            // the server counts the user online once the app has asked for its push connection
            AppSession.waitUntil(() -> {
                try {
                    return user(state).get("online").getAsBoolean();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }, "the server does not count the user online");
            main.findViewById(R.id.fl_main_tab_message).performClick();
            TextView stateText = main.findViewById(R.id.onlne_tv);
            AppSession.waitUntil(() -> stateText.getText().toString().startsWith("在线"), "the tab does not show online");

            stateText.performClick();
            AppSession.waitUntil(() -> dialog(main) != null, "the state dialog is not shown");
            // its cancel button closes it
            dialog(main).cancelView.performClick();
            AppSession.waitUntil(() -> dialog(main) == null, "the cancel button does not close the state dialog");
            ThrottleClickListener.lastClickTimes.clear(); // past the click throttle
            stateText.performClick();
            AppSession.waitUntil(() -> dialog(main) != null, "the state dialog is not shown");
            dialog(main).wuraoView.performClick();
            AppSession.waitUntil(() -> stateText.getText().toString().startsWith("勿扰"), "the tab does not show do-not-disturb");
            assertFalse(user(state).get("oppositeSexRecommend").getAsBoolean());
        }
    }

    static OnlineStateDialog dialog(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof OnlineStateDialog && c.isResumed()) {
                    return (OnlineStateDialog) c;
                }
            }
        }
        return null;
    }

    static JsonObject user(File state) throws IOException {
        for (var e : JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject().getAsJsonArray("users")) {
            if ("13800138090".equals(e.getAsJsonObject().get("phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user");
    }
}
