package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagDialog;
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

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.PeerUser;

import static com.evdarex.sliao.ui.mine.RechargeJobTest.seed;
import static com.evdarex.sliao.ui.widget.MoLiaoGiftDialogJobTest.seedGift;

/**
 * Job 63: the backpack shows the items the server holds for the user (a gift of the configured gifts, by its
 * name and count); an item of another user does not show. An exchange code from the Mine tab: a wrong one is
 * refused; the operators' code adds its reward.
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

    @Test
    public void job63ExchangeCode() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138064");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_my_gift_exchange).performClick();
            ExchangeCardGiftBagDialog dialog = app.waitForDialog(ExchangeCardGiftBagDialog.class);
            dialog.codeEditText.setText("QY2026GIFX");
            dialog.confirmButton.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast("兑换码无效"), "a wrong code is not refused");

            dialog.codeEditText.setText("QY2026GIFT");
            dialog.confirmButton.performClick();
            AppSession.waitUntil(() -> !dialog.isShowing(), "the code was not taken");
            JsonObject coins = PeerUser.call(app, SelfRepository.getInstance().getSelfTokenFromLocal(),
                    "/api/user/account/coin_num", "coinId=1");
            assertEquals(100, coins.getAsJsonObject("data").get("num").getAsLong());
        }
    }
}
