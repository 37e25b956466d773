package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import static org.junit.Assert.assertEquals;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.navigation.ActivityNavigator;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 54: gifts held in the backpack, all selected, are sold for their price in diamonds and leave the backpack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs54sale")
public class KnapsackGiftSaleJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job54_sellAllBackpackGifts() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138055");
            ServerSeeds.record(app.server(), "bag_items", "{\"userId\": 100001, \"itemId\": 201, \"num\": 3}");
            ActivityNavigator.getInstance().openKnapsackGiftExchange(main);
            KnapsackGiftExchangeActivity sale = app.follow(KnapsackGiftExchangeActivity.class);
            HallUsers.waitUntil(() -> sale.adapter.getData().size() == 1, "the backpack gift is not listed");

            sale.selectAllText.performClick();
            assertEquals("30", sale.exchangePrice.getText().toString());
            sale.confirmButton.performClick();
            HallUsers.waitUntil(() -> sale.adapter.getData().isEmpty(), "the gifts sold stay listed");
            String token = SelfRepository.getInstance().getSelfTokenFromLocal();
            assertEquals(30, HallUsers.post("/api/user/account/coin_num", token, "coinId=1")
                    .getAsJsonObject("data").get("num").getAsLong());
            assertEquals(0, HallUsers.post("/api/user/bags/items_num", token, "itemIds=201")
                    .getAsJsonObject("data").getAsJsonArray("items").get(0).getAsJsonObject().get("num").getAsLong());
        }
    }
}
