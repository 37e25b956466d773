package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.home.widget.AutoGreetRestrictDialog;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 15: the auto-greet button's restriction dialog shows the server's records: the video call
 * the user refused today (greet.videoRefuseCount 1: 1/1), no withdrawal (greet.withdraw: 去提现) and
 * the new-relationship line (greet.newRelationshipLimit, the greet limit not reached).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs15restrict")
public class AutoGreetRestrictJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job15_restrictionDialogShowsTheServersCounts() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            View operate = HomeFragmentJobTest.homeOf(app.loginNewUser("13800138016")).getView().findViewById(R.id.iv_greet_operate);
            HallUsers.waitUntil(() -> operate.hasOnClickListeners(), "the auto-greet card is not bound");
            ServerSeeds.config(app.server(), "greet").addProperty("videoRefuseCount", 1);
            ServerSeeds.config(app.server(), "greet").addProperty("withdraw", true);
            ServerSeeds.config(app.server(), "greet").addProperty("newRelationshipLimit", true);
            ServerSeeds.record(app.server(), "calls", "{\"callId\": 1, \"type\": 2, \"fromUserId\": 1, \"toUserId\": 100001,"
                    + " \"state\": \"refused\", \"time\": " + System.currentTimeMillis() + "}");
            operate.performClick(); // the introduction
            AutoGreetCardJobTest.tapAgain(operate);
            AutoGreetRestrictDialog dialog = app.waitForDialog(AutoGreetRestrictDialog.class);
            assertEquals("1/1", ((TextView) dialog.findViewById(R.id.btn_call_refuse)).getText().toString());
            assertEquals("去提现", ((TextView) dialog.findViewById(R.id.btn_withdraw)).getText().toString());
            assertTrue(dialog.findViewById(R.id.new_rs_txt).isShown()); // no greet limit reached
        }
    }
}
