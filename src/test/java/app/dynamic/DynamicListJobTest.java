package app.dynamic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.home.RecommendCityFragmentJobTest;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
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

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 64: the recommended moments feed shows the moments posted on the server, newest first; another user's
 * moment can be liked (the server records the like, the row counts it) and the user's own moment deleted after
 * the confirm dialog. A finger on the other's row's button (心动) sends a heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs64")
public class DynamicListJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job64FeedLikeAndDeleteOwn() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            String other = HallUsers.register(app, "13900000064", 0, "小雨姑娘");
            HallUsers.call("/api/content/create", other, "type=0&content=other-moment");
            MainActivity main = app.loginNewUser("13800138064");
            HallUsers.call("/api/content/create", SelfRepository.getInstance().getSelfTokenFromLocal(),
                    "type=0&content=own-moment");

            main.findViewById(R.id.fl_main_tab_dynamic).performClick();
            DynamicListFragment[] list = new DynamicListFragment[1];
            HallUsers.waitUntil(() -> (list[0] = recommendList(main)) != null && list[0].adapter != null
                    && list[0].adapter.getData().size() == 2
                    && list[0].adapter.getViewByPosition(0, R.id.ll_likes) != null, "the feed shows no moments");
            DynamicListFragment feed = list[0];
            assertEquals("own-moment", text(feed, 0, R.id.tv_dynamic_txt));
            assertEquals(View.VISIBLE, feed.adapter.getViewByPosition(0, R.id.iv_dl_delete).getVisibility());
            scrollTo(feed, 1);
            assertEquals("other-moment", text(feed, 1, R.id.tv_dynamic_txt));
            assertEquals(View.GONE, feed.adapter.getViewByPosition(1, R.id.iv_dl_delete).getVisibility());

            feed.adapter.getViewByPosition(1, R.id.ll_likes).performClick();
            AppSession.waitUntil(() -> table(state, "moment_likes").size() == 1, "the server recorded no like");
            JsonObject like = table(state, "moment_likes").get(0).getAsJsonObject();
            assertEquals(100002L, like.get("userId").getAsLong());
            assertEquals(table(state, "moments").get(0).getAsJsonObject().get("id").getAsLong(),
                    like.get("contentId").getAsLong());
            AppSession.waitUntil(() -> "1".equals(text(feed, 1, R.id.tv_likes)), "the row does not count the like");
            AppSession.idle();
            assertEquals("1", text(feed, 1, R.id.tv_likes));
            // a finger on the label of the other's row's button (心动) reaches the button under it: a heartbeat
            RecommendCityFragmentJobTest.tapOn(feed.adapter.getViewByPosition(1, R.id.tv_btn_txt));
            AppSession.waitUntil(() -> table(state, "heartbeats").size() == 1, "the server recorded no heartbeat");
            assertEquals(100001L, table(state, "heartbeats").get(0).getAsJsonObject().get("targetId").getAsLong());

            scrollTo(feed, 0);
            feed.adapter.getViewByPosition(0, R.id.iv_dl_delete).performClick();
            app.waitForDialog(CommonWhiteDialog.class).confirmButton.performClick();
            AppSession.waitUntil(() -> table(state, "moments").size() == 1 && feed.adapter.getData().size() == 1,
                    "the own moment was not deleted");
            assertEquals("other-moment", table(state, "moments").get(0).getAsJsonObject().get("content").getAsString());
        }
    }

    private static DynamicListFragment recommendList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDynamicFragment && f.isAdded()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof DynamicListFragment && ((DynamicListFragment) child).getFlag() == 0) {
                        return (DynamicListFragment) child;
                    }
                }
            }
        }
        return null;
    }

    private static void scrollTo(DynamicListFragment feed, int position) {
        feed.recyclerView.scrollToPosition(position);
        AppSession.waitUntil(() -> feed.adapter.getViewByPosition(position, R.id.ll_likes) != null,
                "row " + position + " not shown");
    }

    private static String text(DynamicListFragment feed, int position, int id) {
        View v = feed.adapter.getViewByPosition(position, id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static JsonArray table(File state, String name) {
        try {
            JsonObject tables = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("tables");
            return tables != null && tables.has(name) ? tables.getAsJsonArray(name) : new JsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
