package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.bean.UserBaseInfoBean;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import app.user.click.UserDataFragment;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 21: a user opens another user's homepage (the home list's opener, with its ban check) and sees that user's homepage,
 * its gift wall the gifts received with their counts, its 资料 tab no 所在地 of a user the server has not placed; the
 * server records the visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.userhomejob")
public class UserHomeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job21_openAnotherUsersHomepageFromTheHomeList() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            String other = HallUsers.register(app, "13900000001", 1, "阿杰");
            HallUsers.call("/api/content/create", other, "type=0&content=first");
            HallUsers.call("/api/content/create", other, "type=0&content=second");
            MainActivity main = app.loginNewUser("13800138000", R.id.btn_female);
            // another user gives him two roses and a lollipop: his gift wall lists them, each with its count
            String giver = HallUsers.register(app, "13900000002", 0, "小雨姑娘");
            ServerSeeds.setCoins(app.server(), 100003L, 21);
            HallUsers.call("/api/hall/gift/shop", giver, "userId=100001&giftId=201&num=2");
            HallUsers.call("/api/hall/gift/shop", giver, "userId=100001&giftId=202&num=1");
            UserHomeActivity home = openHomeOfFirstUser(app, main, "阿杰");
            // he has no province or city: the 资料 tab a woman sees has no 所在地 row
            UserDataFragment[] data = new UserDataFragment[1];
            AppSession.waitUntil(() -> (data[0] = (UserDataFragment) home.getSupportFragmentManager()
                    .findFragmentByTag("pf_data")) != null && !data[0].items.isEmpty(), "the 资料 tab lists no rows");
            for (UserBaseInfoBean row : data[0].items) {
                assertFalse("a 所在地 row of no place", "所在地".equals(row.getTitle()));
            }
            RecyclerView wall = home.findViewById(R.id.rv_red_gift);
            HallUsers.waitUntil(() -> wall.getChildCount() == 2, "the gift wall does not list the gifts received");
            assertEquals("x2", ((TextView) wall.getChildAt(0).findViewById(R.id.tv_gift_num)).getText().toString());
            assertEquals("x1", ((TextView) wall.getChildAt(1).findViewById(R.id.tv_gift_num)).getText().toString());
            AppSession.waitUntil(() -> table(state, "visits").size() == 1, "the server recorded no visit");
            JsonObject visit = table(state, "visits").get(0).getAsJsonObject();
            assertEquals(100001L, visit.get("targetId").getAsLong());
            assertEquals(100002L, visit.get("userId").getAsLong());

            // the 动态 tab shows every row, however little room the header above it leaves in the page's
            // scrolling area (which measures the tab UNSPECIFIED with that room)
            home.findViewById(R.id.ll_pf_tab_moment).performClick();
            RecyclerView[] rows = new RecyclerView[1];
            AppSession.waitUntil(() -> (rows[0] = home.findViewById(R.id.rv_dynamic)) != null && rows[0].getAdapter() != null
                    && rows[0].getAdapter().getItemCount() == 2 && rows[0].getChildCount() > 0, "the moments are not listed");
            View tab = home.findViewById(R.id.vp_user);
            tab.measure(View.MeasureSpec.makeMeasureSpec(tab.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rows[0].getChildAt(0).getHeight() / 2, View.MeasureSpec.UNSPECIFIED));
            assertEquals("a row of the 动态 tab is cut off", 2, rows[0].getChildCount());
        }
    }

    /** Opens the homepage of the first user registered (id 100001) and waits until it shows nickName. */
    public static UserHomeActivity openHomeOfFirstUser(AppSession app, MainActivity main, String nickName) {
        ActivityNavigator.getInstance().openUserHome(main, 100001L);
        UserHomeActivity home = app.follow(UserHomeActivity.class);
        TextView nickname = home.findViewById(R.id.tv_nickname);
        AppSession.waitUntil(() -> nickName.equals(nickname.getText().toString()),
                "the homepage does not show the user's nickname");
        return home;
    }

    static JsonArray table(File state, String name) {
        JsonObject tables;
        try {
            tables = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("tables");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return tables != null && tables.has(name) ? tables.getAsJsonArray(name) : new JsonArray();
    }
}
