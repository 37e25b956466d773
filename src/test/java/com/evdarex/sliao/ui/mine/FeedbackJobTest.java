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
 * Job 86: the feedback screen (opened as the customer-service page opens it) sends the chosen type, the text
 * and the contact to the server; a text under five characters is refused on the screen and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.feedbackjob")
public class FeedbackJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job86SendFeedback() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138086");
            ActivityNavigator.getInstance().openFeedback(main);
            FeedbackActivity feedback = app.follow(FeedbackActivity.class);

            feedback.contentEdit.setText("太短");
            feedback.submitButton.performClick();
            AppSession.idle();
            assertEquals(feedback.getString(R.string.app_activity_feedback_toasty_num2), ShadowToast.getTextOfLatestToast());
            assertFalse(feedback.isFinishing());

            feedback.typeGroup.check(R.id.rb_3);
            feedback.contentEdit.setText("充值以后金币没有到账");
            feedback.contactEdit.setText("13800138086");
            feedback.submitButton.performClick();
            AppSession.waitUntil(feedback::isFinishing, "sending the feedback does not close the screen");
            JsonArray sent = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").getAsJsonArray("feedback");
            assertEquals(1, sent.size());
            assertEquals("充值以后金币没有到账", sent.get(0).getAsJsonObject().get("content").getAsString());
            assertEquals("13800138086", sent.get(0).getAsJsonObject().get("contact").getAsString());
            assertEquals(2, sent.get(0).getAsJsonObject().get("type").getAsInt());
        }
    }
}
