package com.evdarex.sliao.ui.message;

import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepositoryJobTest.Broker;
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
 * Job 37: another user's like of the user's moment reaches the user as the server's push, and is listed in the
 * moment interactions, with the liker's name and the moment's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.interactions",
        qualifiers = "w411dp-h891dp")
public class MessageInteractionActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job37_likePushIsListed() throws Exception {
        try (Broker broker = Broker.start();
             AppSession app = AppSession.start(broker.serverStateFile(folder.newFile("server-state.json")))) {
            PeerUser liker = PeerUser.register(app, "13900000009", "小露");
            MainActivity main = app.loginNewUser("13800138000");
            long moment = HallUsers.post("/api/content/create", SelfRepository.getInstance().getSelfTokenFromLocal(),
                    "type=0&content=今天的晚霞").getAsJsonObject("data").get("contentId").getAsLong();
            broker.waitForSubscription("local/local/user/" + SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
            liker.call("/api/content/like", "contentId=" + moment + "&isLike=true");
            // the push is stored on a background thread; the interactions page reads the store once as it opens
            AppSession.waitUntil(() -> MomentsRepository.getInstance().getUnreadInteractiveCount().blockingGet() == 1,
                    "the like push is not stored");
            ActivityNavigator.getInstance().openMessageInteraction(main);
            MessageInteractionActivity inbox = app.follow(MessageInteractionActivity.class);
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(inbox.getWindow().getDecorView(), "小露") != null
                    && MessageFragmentJobTest.findText(inbox.getWindow().getDecorView(), "今天的晚霞") != null,
                    "the like is not listed");
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(inbox.getWindow().getDecorView(), "互动消息") != null,
                    "the title is not 互动消息");
        }
    }
}
