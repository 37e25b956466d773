package com.evdarex.sliao.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.AppSession;

/** Job 65: a text moment posted from the moments tab reaches the server under the poster, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs65")
public class DynamicReleaseJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job65PostTextMoment() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138065");
            main.findViewById(R.id.fl_main_tab_dynamic).performClick();
            AppSession.idle();
            main.findViewById(R.id.tv_dynamic_publish).performClick();
            DynamicReleaseActivity release = app.follow(DynamicReleaseActivity.class);

            release.findViewById(R.id.btn_release).performClick();
            AppSession.idle();
            assertTrue(ShadowToast.showedToast(release.getString(R.string.app_activity_dynamic_release_null_release)));

            ((EditText) release.findViewById(R.id.et_user_input)).setText("  今天天气真好  ");
            release.findViewById(R.id.btn_release).performClick();
            AppSession.waitUntil(release::isFinishing, "the release screen did not close");
            assertTrue(ShadowToast.showedToast(release.getString(R.string.app_activity_dynamic_release_ok)));

            JsonObject saved = JsonParser.parseString(Files.readString(state.toPath(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            JsonArray moments = saved.getAsJsonObject("tables").getAsJsonArray("moments");
            assertEquals(1, moments.size());
            JsonObject m = moments.get(0).getAsJsonObject();
            assertEquals("今天天气真好", m.get("content").getAsString());
            assertEquals(0, m.get("type").getAsInt());
            assertTrue(m.getAsJsonArray("images").isEmpty());
            assertEquals(saved.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsLong(),
                    m.get("userId").getAsLong());
        }
    }
}
