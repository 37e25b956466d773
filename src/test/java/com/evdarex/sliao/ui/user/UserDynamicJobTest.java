package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertEquals;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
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
import testing.HallUsers;

/** Job 67: one user's moments: only that user's moments from the server, newest first, and their count in the title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs67")
public class UserDynamicJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job67OneUsersMoments() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            String other = HallUsers.register(app, "13900000067", 0, "小雨姑娘");
            HallUsers.call("/api/content/create", other, "type=0&content=first");
            HallUsers.call("/api/content/create", other, "type=0&content=second");
            MainActivity main = app.loginNewUser("13800138067");
            HallUsers.call("/api/content/create", SelfRepository.getInstance().getSelfTokenFromLocal(),
                    "type=0&content=mine");

            ActivityNavigator.getInstance().openUserDynamic(main, 100001L);
            UserDynamicActivity page = app.follow(UserDynamicActivity.class);
            AppSession.idle();
            page.momentList.refreshLayout.autoRefresh(); // the user pulls the list down
            AppSession.waitUntil(() -> page.momentList.adapter != null && page.momentList.adapter.getData().size() == 2
                    && page.actionBar.titleView.getText().toString().equals(
                    page.getString(com.xinuo.qiyu.R.string.app_user_my_dynamic, "小雨姑娘", "2")),
                    "the user's moments are not shown");
            assertEquals("second", ((MomentInfoBean) page.momentList.adapter.getItem(0)).getContent().getContent());
            assertEquals("first", ((MomentInfoBean) page.momentList.adapter.getItem(1)).getContent().getContent());
        }
    }
}
