package com.evdarex.sliao.ui.message;

import com.evdarex.datacenter.proxy.NotifyProxy;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepositoryJobTest.Broker;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.HallUsers;
import testing.AppSession;
import testing.PeerUser;

/**
 * Job 36: another user's visit to the user's homepage reaches the user as the server's push, and is listed in the
 * system notices that the notice entry of the message tab opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.notices",
        qualifiers = "w411dp-h891dp")
public class MessageNoticeActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job36_pushedNoticeIsListed() throws Exception {
        try (Broker broker = Broker.start();
             AppSession app = AppSession.start(broker.serverStateFile(folder.newFile("server-state.json")))) {
            PeerUser visitor = PeerUser.register(app, "13900000008", "小云");
            MainActivity main = app.loginNewUser("13800138000");
            long me = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            broker.waitForSubscription("local/local/user/" + me);
            visitor.call("/api/user/visit", "userId=" + me);
            // the notice is stored on the database thread; the notice page reads the store as it opens
            AppSession.waitUntil(() -> NotifyProxy.getInstance().getLastSystemNotice().blockingGet().isPresent(),
                    "the pushed notice is not stored");
            MessageFragment tab = MessageFragmentJobTest.openMessageTab(main);
            tab.noticeLayout.performClick();
            MessageNoticeActivity notices = app.follow(MessageNoticeActivity.class);
            String text = main.getString(R.string.datacenter_notify_mo_liao_visit);
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(notices.recyclerView, text) != null,
                    "the notice is not listed");
        }
    }
}
