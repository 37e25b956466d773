package com.evdarex.sliao.ui.message;

import static org.junit.Assert.assertEquals;

import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TNotify;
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

import java.util.concurrent.CountDownLatch;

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

            // 21 more visits, and a change (the newest notice goes, as a revoked one does) reloads the first page
            for (int i = 0; i < 21; i++) {
                visitor.call("/api/user/visit", "userId=" + me);
            }
            AppSession.waitUntil(() -> NotifyProxy.getInstance().getSystemNoticeList(null, 30).blockingGet().size() == 22,
                    "the pushed notices are not stored");
            TNotify first = (TNotify) NotifyProxy.getInstance().getLastSystemNotice().blockingGet().get();
            NotifyProxy.getInstance().deleteByTypeAndTime(first.getType(), first.getTime());
            AppSession.waitUntil(() -> notices.adapter.getData().size() == 20 && !notices.loading,
                    "the first page is not listed");
            // a change while the next page is read (the database thread held) reloads the first page
            CountDownLatch hold = new CountDownLatch(1);
            TNotify newest = (TNotify) NotifyProxy.getInstance().getLastSystemNotice().blockingGet().get();
            DatabaseHelper.getInstance().getScheduler().scheduleDirect(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            notices.recyclerView.scrollToPosition(19);
            AppSession.waitUntil(() -> notices.loading, "scrolling up does not ask for the next page");
            NotifyProxy.getInstance().deleteByTypeAndTime(newest.getType(), newest.getTime());
            hold.countDown();
            AppSession.waitUntil(() -> !notices.loading, "the list does not finish loading");
            assertEquals("the older page is appended to the stale list", 20, notices.adapter.getData().size());
        }
    }
}
