package com.evdarex.sliao.ui.message;

import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.PeerUser;

/**
 * Job 33 over the IM service: a peer's message (the service's REST send) arrives in the open private chat while
 * the user is signed in, and the user's reply is in the peer's history on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.peermessage",
        qualifiers = "w411dp-h891dp")
public class PeerMessageJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job33_peerMessageArrivesAndReplyReachesThePeer() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            PeerUser peer = PeerUser.register(app, "13900000001", "小雨");
            MainActivity main = app.loginNewUser("13800138000");
            ActivityNavigator.getInstance().openPrivateChat(main, peer.id, false);
            PrivateChatActivity chat = app.follow(PrivateChatActivity.class);
            String self = IDConverterUtil.getIMIdByUserId(peer.id + 1);
            peer.call("/sys/im/v4/openim/sendmsg", "{\"To_Account\": \"" + self + "\", \"MsgBody\": [{\"MsgType\": \"TIMTextElem\","
                    + " \"MsgContent\": {\"Text\": \"在吗\"}}]}");
            AppSession.waitUntil(() -> MessageFragmentJobTest.findText(chat.chatLayout.getMessageLayout(), "在吗") != null,
                    "the peer's message is not in the chat");
            chat.chatLayout.getInputLayout().getInputText().setText("在的");
            chat.chatLayout.getInputLayout().sendText();
            AppSession.waitUntil(() -> {
                try {
                    return peer.call("/sys/im/sync", "since=0").toString().contains("在的");
                } catch (java.io.IOException e) {
                    return false;
                }
            }, "the reply is not in the peer's history");
        }
    }
}
