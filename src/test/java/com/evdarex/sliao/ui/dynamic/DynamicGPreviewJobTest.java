package com.evdarex.sliao.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 68: an image of another user's moment opens the preview with the like counter and the heartbeat button;
 * a like there reaches the server and counts up, and a heartbeat is recorded for the moment's author.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs68")
public class DynamicGPreviewJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job68PreviewLikeAndHeartbeat() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            String other = HallUsers.register(app, "13900000068", 0, "小雨姑娘");
            long momentId = HallUsers.call("/api/content/create", other, "type=0&content=photo&images="
                    + URLEncoder.encode("[{\"url\":\"img/1.png\",\"width\":100,\"height\":100},"
                            + "{\"url\":\"img/2.png\",\"width\":100,\"height\":100}]", "UTF-8"))
                    .getAsJsonObject("data").get("contentId").getAsLong();
            MainActivity main = app.loginNewUser("13800138068");

            ActivityNavigator.getInstance().openDynamicDetail(main, momentId, false);
            DynamicDetailActivity detail = app.follow(DynamicDetailActivity.class);
            AppSession.waitUntil(() -> detail.dynamicImageRecyclerView.getChildCount() == 2, "the image is not shown");
            detail.dynamicImageRecyclerView.getChildAt(0).performClick();
            DynamicGPreviewActivity preview = app.follow(DynamicGPreviewActivity.class);
            assertEquals(View.VISIBLE, preview.likesText.getVisibility());
            assertEquals("0", preview.likesText.getText().toString());

            preview.likesText.performClick();
            AppSession.waitUntil(() -> DynamicDetailJobTest.table(state, "moment_likes").size() == 1
                    && "1".equals(preview.likesText.getText().toString()), "the like was not recorded");
            JsonObject like = DynamicDetailJobTest.table(state, "moment_likes").get(0).getAsJsonObject();
            assertEquals(momentId, like.get("contentId").getAsLong());

            preview.heartBeatLayout.performClick();
            AppSession.waitUntil(() -> DynamicDetailJobTest.table(state, "heartbeats").size() == 1,
                    "the heartbeat was not recorded");
            assertEquals(100001L, DynamicDetailJobTest.table(state, "heartbeats").get(0).getAsJsonObject()
                    .get("targetId").getAsLong());
            AppSession.waitUntil(() -> ShadowToast.showedToast(preview.getString(R.string.app_common_heartbeat_success)),
                    "no heartbeat message");
            assertTrue(preview.isLiked);
        }
    }
}
