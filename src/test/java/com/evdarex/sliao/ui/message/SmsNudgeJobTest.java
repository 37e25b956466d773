package com.evdarex.sliao.ui.message;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.PeerUser;

/** Job 34: from the private chat, the SMS key asks, and on confirm the server sends an SMS nudge to the partner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.smsnudge",
        qualifiers = "w411dp-h891dp")
public class SmsNudgeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job34_smsNudgeOfOfflinePartnerIsSent() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser partner = PeerUser.register(app, "13900000003", "小月");
            MainActivity main = app.loginNewUser("13800138000");
            ActivityNavigator.getInstance().openPrivateChat(main, partner.id, false);
            PrivateChatActivity chat = app.follow(PrivateChatActivity.class);
            AppSession.waitUntil(() -> chat.smsTzButton.getVisibility() == View.VISIBLE, "no SMS key");
            chat.smsTzButton.performClick();
            app.waitForDialog(CommonWhiteDialog.class).confirmButton.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast("已短信通知对方"),
                    "the sent notice is not shown");
        }
        String saved = new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8);
        assertEquals(1, saved.split("\"sms_notifications\"", -1).length - 1);
    }
}
