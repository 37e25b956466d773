package app.dynamic;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 19: the moments tab shows the banners that the server's configuration lists for it (position 2; a banner
 * of the message tab, position 3, is not among them), and a tap on a web-link banner opens its page in WebActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs19")
public class HomeDynamicFragmentJobTest {
    static final String EVENT_URL = "https://example.com/event";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job19_momentsBannerOpensItsWebPage() throws Exception {
        File state = folder.newFile("server-state.json");
        AppSession.start(state).close();
        JsonObject saved = JsonParser.parseString(Files.readString(state.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        saved.getAsJsonObject("config").getAsJsonArray("banners").add(JsonParser.parseString(
                "{\"type\": 2, \"image\": \"\", \"linkType\": 1, \"linkValue\": \"\", \"url\": \"" + EVENT_URL + "\"}"));
        saved.getAsJsonObject("config").getAsJsonArray("banners").add(JsonParser.parseString(
                "{\"type\": 3, \"image\": \"\", \"linkType\": 1, \"linkValue\": \"\", \"url\": \"https://example.com/msg\"}"));
        Files.writeString(state.toPath(), saved.toString());
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138019");
            main.findViewById(R.id.fl_main_tab_dynamic).performClick();
            Banner<?, ?>[] banner = new Banner[1];
            HallUsers.waitUntil(() -> (banner[0] = main.findViewById(R.id.bn_dynamic)) != null
                    && banner[0].getVisibility() == View.VISIBLE && banner[0].getAdapter() != null
                    && page(banner[0]) != null, "the moments tab shows no banner");
            assertEquals(1, banner[0].getRealCount());

            page(banner[0]).performClick();
            assertEquals(EVENT_URL, app.follow(WebActivity.class).getUrl());
        }
    }

    /** The banner's page on screen, or null before one is laid out. */
    static View page(Banner<?, ?> banner) {
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        return pages.getChildCount() == 0 ? null : pages.getChildAt(0);
    }
}
