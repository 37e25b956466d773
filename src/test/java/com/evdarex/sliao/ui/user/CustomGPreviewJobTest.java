package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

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

import java.io.File;
import java.net.URLEncoder;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 24: a tap on the homepage's photo banner opens the full-screen preview; liking the photo there counts one
 * like on the server and on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.customgpreviewjob")
public class CustomGPreviewJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job24_likeAPhotoInTheFullScreenPreview() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            String portrait = "http://127.0.0.1:18080/files/portrait/100001/1-a.png";
            String token = HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            HallUsers.call("/api/user/mine/updateUserInfo", token, "portrait=" + URLEncoder.encode(portrait, "UTF-8"));
            MainActivity main = app.loginNewUser("13800138000");
            ActivityNavigator.getInstance().openUserHome(main, 100001L);
            UserHomeActivity home = app.follow(UserHomeActivity.class);
            AppSession.waitUntil(() -> !home.bannerAdapter.getDataList().isEmpty(), "the photo banner is empty");
            AppSession.waitUntil(() -> "小雨姑娘".equals(home.nicknameView.getText().toString()), "the profile is not shown");
            home.openPhotoPreview(home.bannerAdapter.getDataList(), 0, home.findViewById(R.id.bn_world));

            CustomGPreviewActivity preview = app.follow(CustomGPreviewActivity.class);
            TextView likes = preview.findViewById(R.id.tv_likes);
            AppSession.waitUntil(() -> "0".equals(likes.getText().toString()), "the preview shows no like count");
            likes.performClick();
            AppSession.waitUntil(() -> "1".equals(likes.getText().toString()), "the like is not counted");
            JsonObject like = UserHomeJobTest.table(state, "photo_likes").get(0).getAsJsonObject();
            assertEquals(portrait, like.get("url").getAsString());
            assertEquals(100001L, like.get("targetId").getAsLong());
        }
    }
}
