package com.evdarex.sliao.ui.message.family;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 43: a member opens the family's rank lists (the family chat's rank badge); the wealth list shows the members
 * below the tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.familyrankjob")
public class FamilyRankListJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job43_wealthRankShowsTheMembers() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser owner = PeerUser.register(app, "13900000017", "小琴");
            long familyId = owner.call("/api/family/create", "name=清风家族&portrait=x").getAsJsonObject("data").get("id").getAsLong();
            MainActivity main = app.loginNewUser("13800138000");
            HallUsers.call("/api/family/join", SelfRepository.getInstance().getSelfTokenFromLocal(), "familyId=" + familyId);

            ActivityNavigator.getInstance().openFamilyRankList(main, familyId);
            FamilyRankListActivity ranks = app.follow(FamilyRankListActivity.class);
            HallUsers.waitUntil(() -> HallUsers.findText(ranks.getWindow().getDecorView(), "小琴") != null,
                    "the founder is not shown on the wealth list");
        }
    }
}
