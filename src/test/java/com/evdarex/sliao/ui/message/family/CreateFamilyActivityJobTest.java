package com.evdarex.sliao.ui.message.family;

import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.message.MessageFragmentJobTest;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.UploadImageBeans;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.ServerSeeds;
import testing.AppSession;

/**
 * Job 41: a user below level 5 is told that founding a family needs a higher level; a user of level 5 picks a
 * cover, names the family and founds it: the cover is uploaded, the server records the family with the user as
 * its owner, and the family's detail opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.createfamily",
        qualifiers = "w411dp-h891dp")
public class CreateFamilyActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job41_createFamilyNeedsLevelThenFoundsIt() throws Exception {
        File state = folder.newFile("server-state.json");
        long me;
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138000");
            me = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            MessageFragment tab = MessageFragmentJobTest.openMessageTab(main);
            tab.familyLayout.performClick();
            HomeFamilyActivity home = app.follow(HomeFamilyActivity.class);
            home.createFamilyView.performClick();
            AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonWhiteDialog
                    && ShadowDialog.getLatestDialog().isShowing(), "no level notice");

            // the user reaches level 5 (the server's record), and the app learns it from its profile
            setLevel(app, me, 5);
            SelfRepository.getInstance().getSelfUserInfoFromServer().subscribe((u, e) -> { });
            AppSession.waitUntil(() -> SelfRepository.getInstance().getSelfUserInfoFromLocal().getLevel() == 5,
                    "the profile is not refreshed");
            ShadowDialog.getLatestDialog().dismiss();
            home.createFamilyView.performClick();
            CreateFamilyActivity create = app.follow(CreateFamilyActivity.class);
            File cover = folder.newFile("cover.png");
            Files.write(cover.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            LocalMedia picked = new LocalMedia();
            picked.setPath(cover.getPath());
            create.coverImage = UploadImageBeans.toUploadInfoImageBean(picked);
            create.nameInput.setText("晨曦家族");
            create.confirmButton.performClick();
            app.follow(FamilyDetailActivity.class);
        }
        String saved = new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8).replaceAll("\\s", "");
        assertTrue(saved, saved.matches("(?s).*\"name\":\"晨曦家族\",\"portrait\":\"[^\"]+\".*"));
        assertTrue(saved, saved.contains("\"ownerId\":" + me));
    }

    /** The server's record of the user's level (what the user earned elsewhere). */
    private static void setLevel(AppSession app, long userId, int level) {
        ServerSeeds.setLevel(app.server(), userId, level);
    }
}
