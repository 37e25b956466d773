package com.evdarex.sliao.ui.call.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import app.navigation.ActivityNavigator;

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
 * Job 49: the random voice match, opened as the task dialog opens it (auto start). Here the RTC libraries
 * are not downloaded (no .so files), so the app answers as its code says: it tells the user the voice module
 * is not ready and keeps the start button (no matching starts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.voicematchjob")
public class VoiceMatchJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job49VoiceMatchWithoutRtcLibrariesTellsNotReady() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138049");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityNavigator.getInstance().openVoiceMatch(main, true);
            VoiceMatchActivity match = app.follow(VoiceMatchActivity.class);

            AppSession.waitUntil(() -> ShadowToast.showedToast(
                    match.getString(R.string.app_common_voice_module_not_init)),
                    "no voice-module message");
            assertEquals(View.VISIBLE, match.matchStartBTN.getVisibility());
            assertEquals(View.GONE, match.matchCancelBTN.getVisibility());
        }
    }
}
