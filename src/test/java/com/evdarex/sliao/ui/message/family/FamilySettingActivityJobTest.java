package com.evdarex.sliao.ui.message.family;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragmentJobTest;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import testing.HallUsers;
import testing.AppSession;
import testing.PeerUser;

/**
 * Job 43: a member leaves the family from its settings (confirmed in the dialog): the server drops the
 * membership and the app returns to the main screen; the founder's membership stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.familysetting",
        qualifiers = "w411dp-h891dp")
public class FamilySettingActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job43_memberQuitsFamilyFromSettings() throws Exception {
        File state = folder.newFile("server-state.json");
        long me;
        PeerUser founder;
        try (AppSession app = AppSession.start(state)) {
            founder = PeerUser.register(app, "13900000007", "小琴");
            long familyId = founder.call("/api/family/create", "name=清风家族&portrait=")
                    .getAsJsonObject("data").get("id").getAsLong();
            MainActivity main = app.loginNewUser("13800138000");
            me = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            ActivityNavigator.getInstance().openFamilyDetail(main, familyId);
            FamilyDetailActivity detail = app.follow(FamilyDetailActivity.class);
            HallUsers.waitUntil(() -> detail.applyJoinButton.isShown()
                    && MessageFragmentJobTest.findText(detail.familyNameText, "清风家族") != null, "no join key");
            detail.applyJoinButton.performClick();
            app.follow(FamilyChatActivity.class);

            ActivityNavigator.getInstance().openFamilySetting(main, familyId);
            FamilySettingActivity setting = app.follow(FamilySettingActivity.class);
            setting.quitLayout.performClick();
            app.waitForDialog(CommonWhiteDialog.class).confirmButton.performClick();
            app.follow(MainActivity.class);
        }
        String saved = new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8).replaceAll("\\s", "");
        assertFalse(saved, saved.contains("\"userId\":" + me + ",\"role\""));
        assertTrue(saved, saved.contains("\"userId\":" + founder.id + ",\"role\":0"));
    }
}
