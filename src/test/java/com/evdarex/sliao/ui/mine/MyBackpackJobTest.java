package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.navigation.ActivityNavigator;
import testing.AppSession;

import static com.evdarex.sliao.ui.mine.RechargeJobTest.seed;
import static com.evdarex.sliao.ui.widget.MoLiaoGiftDialogJobTest.seedGift;

/**
 * Job 63: the backpack shows the items the server holds for the user (a gift of the configured gifts, by its
 * name and count); an item of another user does not show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs63")
public class MyBackpackJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job63BackpackShowsTheUsersItems() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            seedGift(app.server());
            MainActivity main = app.loginNewUser("13800138063");
            seed(app.server(), "bag_items", "{\"userId\": 100001, \"itemId\": 7, \"num\": 3}");
            seed(app.server(), "bag_items", "{\"userId\": 100099, \"itemId\": 7, \"num\": 5}");

            ActivityNavigator.getInstance().toKnapsack(main);
            MyBackpackActivity bag = app.follow(MyBackpackActivity.class);
            RecyclerView rows = bag.findViewById(R.id.rv_backpack);
            AppSession.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1,
                    "the backpack shows no item");
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            View row = rows.getChildAt(0);
            assertEquals("rose", ((TextView) row.findViewById(R.id.tv_gift_name)).getText().toString());
            assertEquals("3", ((TextView) row.findViewById(R.id.tv_gift_num)).getText().toString());
        }
    }
}
