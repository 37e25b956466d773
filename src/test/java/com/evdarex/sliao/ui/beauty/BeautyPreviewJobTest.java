package com.evdarex.sliao.ui.beauty;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.faceunity.core.faceunity.FURenderKit;
import com.xinuo.qiyu.R;

import app.beauty.BeautyInitializer;
import app.resource.MaterialDownloader;

import java.util.ArrayList;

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
 * the beauty engine that the app downloads at its start is set up: the camera's frames (an empty scene) reach the
 * tracker, which shows the no-face tip, and the body effect chosen on its panel switches the tracker to bodies.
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
            TextView tip = preview.findViewById(R.id.iv_face_detect);
            AppSession.waitUntil(() -> "未检测到人脸".contentEquals(tip.getText()) && tip.getVisibility() == View.VISIBLE,
                    "the camera's frames brought no tracking report to the tip");
            ArrayList<View> body = new ArrayList<>();
            preview.findViewById(R.id.fu_view).findViewsWithText(body, "美体", View.FIND_VIEWS_WITH_TEXT);
            body.get(0).performClick();
            AppSession.waitUntil(() -> "未检测到人体".contentEquals(tip.getText())
                    && FURenderKit.getInstance().getBodyBeauty() != null, "the panel's body effect did not reach the renderer");
        }
    }
}
