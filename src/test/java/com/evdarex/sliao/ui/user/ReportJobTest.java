package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.UserChatEditActivity;
import com.google.gson.JsonObject;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 29: report a user from the chat settings: a blank reason or one under ten characters is refused on the screen, a
 * longer one with a chosen type reaches the server and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.reportjob")
public class ReportJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job29_reportAUserWithATypeAndAReasonOfTenCharacters() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            MainActivity main = app.loginNewUser("13800138000");
            ActivityNavigator.getInstance().openUserChatEdit(main, 100001L);
            app.follow(UserChatEditActivity.class).findViewById(R.id.tv_edit_jubao).performClick();
            ReportActivity report = app.follow(ReportActivity.class);

            RadioButton type = report.findViewById(R.id.rb_1);
            type.performClick();
            EditText reason = report.findViewById(R.id.et_report);
            reason.setText("  ");
            report.findViewById(R.id.btn_next).performClick();
            AppSession.idle();
            assertEquals(reason.getHint().toString(), ShadowToast.getTextOfLatestToast());
            reason.setText("太吵了");
            report.findViewById(R.id.btn_next).performClick();
            AppSession.idle();
            assertEquals(report.getString(R.string.app_user_report_context), ShadowToast.getTextOfLatestToast());

            reason.setText("视频里一直骂人，说话很难听");
            report.findViewById(R.id.btn_next).performClick();
            AppSession.waitUntil(report::isFinishing, "the report screen did not close");
            assertEquals(1, UserHomeJobTest.table(state, "reports").size());
            JsonObject saved = UserHomeJobTest.table(state, "reports").get(0).getAsJsonObject();
            assertEquals(100001L, saved.get("targetId").getAsLong());
            assertEquals(type.getText().toString(), saved.get("title").getAsString());
            assertEquals("视频里一直骂人，说话很难听", saved.get("content").getAsString());
            assertTrue(report.getString(R.string.app_user_report_submit).equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
