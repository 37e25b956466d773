package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoNewVisitorsBean;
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

/**
 * Job 38: after another user visited the profile, the message tab loads the new visitor and its visitor entry
 * shows the visit count.
 */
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
            Object[] newVisitors = new Object[1];
            MoLiaoRepository.getInstance().getSelfNewVisitors()
                    .subscribe(v -> newVisitors[0] = v, e -> newVisitors[0] = e);
            AppSession.waitUntil(() -> newVisitors[0] != null, "the message tab's new visitors did not load");
            assertEquals("小雅", ((MoLiaoNewVisitorsBean) newVisitors[0]).getUsers().get(0).getNickName());
            tab.visitorLayout.performClick();
            MyVisitorListActivity visitors = app.follow(MyVisitorListActivity.class);
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(
                    visitors.getWindow().getDecorView(), "+1") != null, "the visit count is not shown");
        }
    }
}
