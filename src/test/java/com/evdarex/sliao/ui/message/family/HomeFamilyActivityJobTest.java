package com.evdarex.sliao.ui.message.family;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.home.RecommendCityFragmentJobTest;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.message.MessageFragmentJobTest;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.HallUsers;
import testing.AppSession;
import testing.PeerUser;

/**
 * Job 40: the family entry of the message tab lists the families founded on the server; one opened and joined
 * (free join) leads into its family chat, and the server counts the user as a member. A finger on the banner
 * opens the family's introduction, on the owner's name the owner's profile, on one's own family's card its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.familyjoin",
        qualifiers = "w411dp-h891dp")
public class HomeFamilyActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job40_findAndJoinFamily() throws Exception {
        File state = folder.newFile("server-state.json");
        long me;
        try (AppSession app = AppSession.start(state)) {
            PeerUser founder = PeerUser.register(app, "13900000004", "小花");
            founder.call("/api/family/create", "name=星空家族&portrait=");
            MainActivity main = app.loginNewUser("13800138000");
            me = com.evdarex.datacenter.repository.SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            MessageFragment tab = MessageFragmentJobTest.openMessageTab(main);
            tab.familyLayout.performClick();
            HomeFamilyActivity home = app.follow(HomeFamilyActivity.class);
            HallUsers.waitUntil(() -> MessageFragmentJobTest.findText(home.familyRecyclerView, "星空家族") != null,
                    "the family is not listed");
            // a finger on the banner, the owner's name and one's own family's card reaches the view the code
            // listens on there (vw_top_banner, vw_owner, vw_to_detail)
            assertTrue("the banner is a line", home.topBannerView.getHeight() >= 48 * home.getResources().getDisplayMetrics().density);
            RecommendCityFragmentJobTest.tapOn(home.topBannerView);
            app.nextStart(WebActivity.class);
            TextView name = MessageFragmentJobTest.findText(home.familyRecyclerView, "星空家族");
            home.familyRecyclerView.findContainingItemView(name).performClick();
            FamilyDetailActivity detail = app.follow(FamilyDetailActivity.class);
            HallUsers.waitUntil(() -> detail.applyJoinButton.isShown()
                    && MessageFragmentJobTest.findText(detail.familyNameText, "星空家族") != null, "no join key");
            HallUsers.waitUntil(() -> "小花".contentEquals(detail.patriarchNameText.getText()), "no owner's name");
            RecommendCityFragmentJobTest.tapOn(detail.patriarchNameText);
            app.nextStart(UserHomeActivity.class);
            detail.applyJoinButton.performClick();
            app.follow(FamilyChatActivity.class);
            HomeFamilyActivity again = Robolectric.buildActivity(HomeFamilyActivity.class).setup().get();
            TextView own = again.headerView.findViewById(R.id.tv_family_name_num);
            HallUsers.waitUntil(() -> own.isShown() && own.getText().toString().startsWith("星空家族"), "no own family's card");
            RecommendCityFragmentJobTest.tapOn(own);
            app.nextStart(FamilyDetailActivity.class);
        }
        String saved = new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8).replaceAll("\\s", "");
        assertTrue(saved, saved.contains("\"userId\":" + me + ",\"role\":2"));
    }
}
