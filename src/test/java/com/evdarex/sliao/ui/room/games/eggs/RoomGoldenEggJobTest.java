package com.evdarex.sliao.ui.room.games.eggs;

import static org.junit.Assert.assertEquals;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenJobTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

/**
 * Job 53: the golden eggs. A hammer bought in the buy dialog costs its price in diamonds and shows as one hammer;
 * a smash of one egg takes it, and whatever the egg held is in the backpack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs53")
public class RoomGoldenEggJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job53BuyAHammerAndSmashAnEgg() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138053");
            ServerSeeds.setCoins(app.server(), 100001, 150);
            ActivityNavigator.getInstance().openRoomGoldenEggDefault(main, false);
            RoomGoldenEggActivity eggs = app.follow(RoomGoldenEggActivity.class);
            AppSession.waitUntil(() -> "0".equals(eggs.hammerNumText.getText().toString())
                    && "150".equals(eggs.balanceText.getText().toString()), "no hammer count or balance");

            eggs.addHammerLayout.performClick();
            AppSession.waitUntil(() -> eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.buyHammerTag) != null,
                    "no buy dialog");
            RoomGoldenEggsBuyHammerDialog buy = (RoomGoldenEggsBuyHammerDialog) eggs.getSupportFragmentManager()
                    .findFragmentByTag(RoomGoldenEggActivity.buyHammerTag);
            AppSession.waitUntil(() -> "100".equals(buy.balanceText.getText().toString()), "the hammer's price is not shown");
            buy.buyButton.performClick();
            AppSession.waitUntil(() -> "1".equals(eggs.hammerNumText.getText().toString()), "the hammer bought is not shown");

            eggs.onceButton.performClick();
            AppSession.waitUntil(() -> "0".equals(eggs.hammerNumText.getText().toString()), "the smash took no hammer");
            JsonObject tables = RoomBoxOpenJobTest.tables(state);
            long hammers = 0;
            long won = 0;
            for (JsonElement e : tables.getAsJsonArray("bag_items")) {
                JsonObject item = e.getAsJsonObject();
                hammers += item.get("itemId").getAsLong() == 501 ? item.get("num").getAsLong() : 0;
                won += item.get("itemId").getAsLong() != 501 ? item.get("num").getAsLong() : 0;
            }
            assertEquals(0, hammers);
            assertEquals(tables.has("egg_logs") ? tables.getAsJsonArray("egg_logs").size() : 0, won);
            JsonObject paid = tables.getAsJsonArray("coin_logs").get(0).getAsJsonObject();
            assertEquals(50, paid.get("afterNum").getAsLong());
        }
    }
}
