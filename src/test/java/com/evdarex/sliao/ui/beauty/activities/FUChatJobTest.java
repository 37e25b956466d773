package com.evdarex.sliao.ui.beauty.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testing.AppSession;

/**
 * Job 92: the beauty settings entry on the Mine tab. Here the FaceUnity libraries are not loaded (no .so
 * files), so the app answers as its code says: it tells the user the video module is not ready and does
 * not open the beauty screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.fuchatjob")
public class FUChatJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job92BeautySettingsWithoutBeautyLibraryTellsNotReady() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138092");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                AppSession.idle();
            }
            main.findViewById(R.id.ll_beauty_setting).performClick();
            AppSession.idle();
            assertEquals(main.getString(R.string.app_common_video_module_not_init), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
