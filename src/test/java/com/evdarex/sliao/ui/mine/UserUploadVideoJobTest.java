package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertFalse;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.uikit.view.AlivcVideoPlayView;

import app.navigation.ActivityNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppSession;

/**
 * Job 72: the profile video screen, once the player's libraries that the app downloads at its start are in
 * place: it opens with its player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.useruploadvideojob")
public class UserUploadVideoJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job72ProfileVideoScreenOpens() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138072");
            AppSession.waitUntil(AlivcVideoPlayView::loadNativeLibraries, "the player's libraries were not downloaded");
            ActivityNavigator.getInstance().openUserUploadVideo(main, false);
            UserUploadVideoActivity screen = app.follow(UserUploadVideoActivity.class);
            AppSession.idle();
            assertFalse(screen.isFinishing());
        }
    }
}
