package com.evdarex.sliao.ui.beauty;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;

import app.beauty.BeautyInitializer;
import app.resource.MaterialDownloader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.AppSession;

/**
 * Job 93: the beauty camera preview (nothing in the app opens it, so it is started as its intent would), once
 * the beauty engine that the app downloads at its start is set up: it opens on the camera and beauty stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.beautypreviewjob")
public class BeautyPreviewJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job93BeautyPreviewOpens() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138093");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            AppSession.waitUntil(() -> MaterialDownloader.getInstance().areVideoResourcesReady()
                    && BeautyInitializer.isReady(), "the beauty engine was not downloaded and set up");
            BeautyPreviewActivity preview = Robolectric.buildActivity(BeautyPreviewActivity.class,
                    new Intent(main, BeautyPreviewActivity.class)).setup().get();
            AppSession.idle();
            assertFalse(preview.isFinishing());
        }
    }
}
