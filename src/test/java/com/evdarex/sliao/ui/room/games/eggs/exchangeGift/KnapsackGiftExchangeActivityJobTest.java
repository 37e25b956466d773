package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import static org.junit.Assert.assertEquals;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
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
import testing.HallUsers;

/**
 * Job 54: the sale screen of backpack gifts lists what the backpack holds; with nothing received yet it shows
 * the empty view, a total of 0, and the confirm button asks for a gift instead of selling anything.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs54")
public class KnapsackGiftExchangeActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job54_emptyBackpackSellsNothing() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138054");
            ActivityNavigator.getInstance().openKnapsackGiftExchange(main);
            KnapsackGiftExchangeActivity sale = app.follow(KnapsackGiftExchangeActivity.class);
            HallUsers.waitUntil(() -> sale.adapter.getEmptyLayout() != null
                    && sale.adapter.getEmptyLayout().getChildCount() > 0, "the empty backpack shows no empty view");
            assertEquals(0, sale.adapter.getData().size());
            assertEquals("0", sale.exchangePrice.getText().toString());

            sale.confirmButton.performClick();
            HallUsers.waitUntil(() -> ShadowToast.showedToast(
                    sale.getString(R.string.app_room_dialog_game_egg_gift_exchange_select_gift)),
                    "confirm does not ask for a gift");
        }
    }
}
