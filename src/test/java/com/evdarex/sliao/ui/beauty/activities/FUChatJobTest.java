package com.evdarex.sliao.ui.beauty.activities;

import static org.robolectric.Shadows.shadowOf;


import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import app.beauty.BeautyInitializer;
import app.resource.MaterialDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.AppSession;

/**
 * Job 92: the beauty settings entry on the Mine tab, once the FaceUnity libraries and bundles that the app
 * downloads at its start are in place and loaded: the beauty settings screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.fuchatjob")
public class FUChatJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job92BeautySettingsOpen() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138092");
            AppSession.grantCallPermissions();
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                AppSession.idle();
            }
            AppSession.waitUntil(() -> MaterialDownloader.getInstance().areVideoResourcesReady()
                    && BeautyInitializer.isReady(), "the beauty engine was not downloaded and set up");
            main.findViewById(R.id.ll_beauty_setting).performClick();
            app.follow(FUChatActivity.class);
        }
    }
}
