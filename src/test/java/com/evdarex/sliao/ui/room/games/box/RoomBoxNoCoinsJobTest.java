package com.evdarex.sliao.ui.room.games.box;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.navigation.ActivityNavigator;
import boxdialog.CreateBoxDialog;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 55: a box takes ten of its gifts; with coins for fewer the create-box dialog offers a recharge instead, and
 * the server gets no box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs55boxnocoins",
        qualifiers = "w411dp-h891dp")
public class RoomBoxNoCoinsJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job55_boxWithoutCoinsForTenGiftsOffersRecharge() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            RoomBoxJobTest.seedBoxGift(app.server());
            PeerUser partner = PeerUser.register(app, "13900000057", "小雨");
            MainActivity main = app.loginNewUser("13800138057");
            long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
            ServerSeeds.setCoins(app.server(), self, 90);
            ActivityNavigator.getInstance().openPrivateChat(main, partner.id, false);
            PrivateChatActivity chat = app.follow(PrivateChatActivity.class);

            chat.showBoxDialog();
            HallUsers.waitUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("box") != null, "no box dialog");
            ((RoomBoxDialog) chat.getSupportFragmentManager().findFragmentByTag("box")).encapsulationButton.performClick();
            HallUsers.waitUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("box_create") != null,
                    "no create-box dialog");
            CreateBoxDialog create = (CreateBoxDialog) chat.getSupportFragmentManager().findFragmentByTag("box_create");
            HallUsers.waitUntil(() -> create.giftListView.getChildCount() == 1 && create.coinNum == 90,
                    "the box gifts or the coins did not load");
            create.giftListView.getChildAt(0).performClick();
            create.createButton.performClick();

            HallUsers.waitUntil(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return (d instanceof RechargeDialog || d instanceof DiscountRechargeDialog
                        || d instanceof LimitedTimeOfferRechargeDialog) && d.isShowing();
            }, "no recharge offer");
            assertEquals(0, RoomBoxOpenJobTest.tables(state).getAsJsonArray("boxes").size());
            assertEquals(90, RoomBoxJobTest.coins(state, self));
        }
    }
}
