package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.home.widget.AutoGreetIntroDialog;
import com.evdarex.sliao.ui.mine.GreetSettingActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 15: auto-greet starts only with an approved greeting. A greeting the operators sent back for review (state 1)
 * does not count: the tap shows the dialog that asks for a greeting (its confirm opens the greeting settings) and the
 * server runs no auto-greet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs15word")
public class AutoGreetWordJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job15_noApprovedGreetingAsksForOne() throws Exception {
        File state = folder.newFile("server-state.json");
        Files.writeString(state.toPath(), "{\"nextId\": 1000, \"tables\": {\"greetings\": [{\"id\": 1, \"userId\": 100001,"
                + " \"kind\": \"text\", \"text\": \"hello\", \"state\": 1}]}}");
        try (AppSession app = AppSession.start(state)) {
            HomeFragment home = HomeFragmentJobTest.homeOf(app.loginNewUser("13800138016"));
            View operate = home.getView().findViewById(R.id.iv_greet_operate);
            HallUsers.waitUntil(() -> operate.hasOnClickListeners(), "the auto-greet card is not bound");
            operate.performClick();
            HallUsers.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d instanceof AutoGreetIntroDialog && d.isShowing()), "the introduction is not shown");

            AutoGreetCardJobTest.tapAgain(operate);
            String asking = home.getString(R.string.app_dialog_auto_greet_word_content);
            CommonWhiteDialog[] ask = new CommonWhiteDialog[1];
            HallUsers.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CommonWhiteDialog
                    && d.isShowing() && ((CommonWhiteDialog) d).contentView != null
                    && asking.equals(((CommonWhiteDialog) d).contentView.getText().toString())
                    && (ask[0] = (CommonWhiteDialog) d) != null), "no dialog asks for a greeting");
            assertEquals(0, AutoGreetCardJobTest.greets(state).size());
            assertEquals(home.getString(R.string.app_home_auto_greet_idle),
                    ((android.widget.TextView) home.getView().findViewById(R.id.tv_greet_tip)).getText().toString());

            ask[0].confirmButton.performClick();
            Intent[] next = new Intent[1];
            HallUsers.waitUntil(() -> {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (i != null && i.getComponent() != null
                        && i.getComponent().getClassName().equals(GreetSettingActivity.class.getName())) {
                    next[0] = i;
                }
                return next[0] != null;
            }, "confirm does not open the greeting settings");
        }
    }
}
