package com.evdarex.sliao.ui.message;

import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;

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

/**
 * Job 37: the push that another user liked the user's moment is listed in the moment interactions, with the
 * liker's name and the moment's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.interactions",
        qualifiers = "w411dp-h891dp")
public class MessageInteractionActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job37_likePushIsListed() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            PeerUser liker = PeerUser.register(app, "13900000009", "小露");
            MainActivity main = app.loginNewUser("13800138000");
            long moment = HallUsers.post("/api/content/create", SelfRepository.getInstance().getSelfTokenFromLocal(),
                    "type=0&content=今天的晚霞").getAsJsonObject("data").get("contentId").getAsLong();
            MomentsRepository.getInstance().handleNotify(1019, new MQTTEvent("user", "{\"time\":"
                    + System.currentTimeMillis() + ",\"data\":{\"user\":{\"userId\":" + liker.id
                    + ",\"nickName\":\"小露\"},\"contentId\":" + moment + "}}"));
            // the push is stored on a background thread; the interactions page reads the store once as it opens
            AppSession.waitUntil(() -> MomentsRepository.getInstance().getUnreadInteractiveCount().blockingGet() == 1,
                    "the like push is not stored");
            ActivityNavigator.getInstance().openMessageInteraction(main);
            MessageInteractionActivity inbox = app.follow(MessageInteractionActivity.class);
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(inbox.getWindow().getDecorView(), "小露") != null
                    && MessageFragmentJobTest.findText(inbox.getWindow().getDecorView(), "今天的晚霞") != null,
                    "the like is not listed");
        }
    }
}
