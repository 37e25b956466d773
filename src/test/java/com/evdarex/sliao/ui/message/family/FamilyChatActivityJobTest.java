package com.evdarex.sliao.ui.message.family;

import com.evdarex.datacenter.utils.IDConverterUtil;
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
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 42: the founder's message to the family group reaches the member who joined in the app, live in the family
 * chat; the member's text typed there shows in the chat and reaches the founder over the IM service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.familychat",
        qualifiers = "w411dp-h891dp")
public class FamilyChatActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job42_groupMessagesReachTheOtherMember() throws Exception {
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
            founder.call("/sys/im/v4/group_open_http_svc/send_group_msg", "{\"GroupId\": \"" + IDConverterUtil.getIMIdByGroupId(familyId)
                    + "\", \"MsgBody\": [{\"MsgType\": \"TIMTextElem\", \"MsgContent\": {\"Text\": \"欢迎新成员\"}}]}");
            AppSession.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "欢迎新成员") != null,
                    "the founder's message is not in the family chat");
            chat.chatLayout.getInputLayout().getInputText().setText("谢谢族长");
            chat.chatLayout.getInputLayout().sendText();
            AppSession.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "谢谢族长") != null,
                    "the sent text is not in the family chat");
            AppSession.waitUntil(() -> founder.received("谢谢族长"), "the member's message did not reach the founder");
        }
    }
}
