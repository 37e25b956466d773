package com.evdarex.sliao.ui.mine;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.message.MessageFragmentJobTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.HallUsers;
import testing.AppSession;
import testing.PeerUser;

/** Job 38: after another user visited the profile, the visitor entry of the message tab shows the visit count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.visitors",
        qualifiers = "w411dp-h891dp")
public class MyVisitorListActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job38_visitorsShowTheVisitCount() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138000");
            long me = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            PeerUser.register(app, "13900000006", "小雅").call("/api/user/visit", "userId=" + me);
            MessageFragment tab = MessageFragmentJobTest.openMessageTab(main);
            tab.visitorLayout.performClick();
            MyVisitorListActivity visitors = app.follow(MyVisitorListActivity.class);
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(
                    visitors.getWindow().getDecorView(), "+1") != null, "the visit count is not shown");
        }
    }
}
