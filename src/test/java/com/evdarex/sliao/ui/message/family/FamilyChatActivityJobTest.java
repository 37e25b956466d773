package com.evdarex.sliao.ui.message.family;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragmentJobTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.navigation.ActivityNavigator;
import testing.HallUsers;
import testing.AppSession;
import testing.PeerUser;

/** Job 42: a member's text typed in the family chat is sent to the family group and shows in the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.familychat",
        qualifiers = "w411dp-h891dp")
public class FamilyChatActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job42_textSentInFamilyChatShows() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            PeerUser founder = PeerUser.register(app, "13900000005", "小星");
            long familyId = founder.call("/api/family/create", "name=月光家族&portrait=")
                    .getAsJsonObject("data").get("id").getAsLong();
            MainActivity main = app.loginNewUser("13800138000");
            ActivityNavigator.getInstance().openFamilyDetail(main, familyId);
            FamilyDetailActivity detail = app.follow(FamilyDetailActivity.class);
            HallUsers.waitUntil(() -> detail.applyJoinButton.isShown()
                    && MessageFragmentJobTest.findText(detail.familyNameText, "月光家族") != null, "no join key");
            detail.applyJoinButton.performClick();
            FamilyChatActivity chat = app.follow(FamilyChatActivity.class);
            chat.chatLayout.getInputLayout().getInputText().setText("大家好");
            chat.chatLayout.getInputLayout().sendText();
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(),
                    "大家好") != null, "the sent text is not in the family chat");
        }
    }
}
