package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import app.navigation.ActivityNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import localserver.AppServer;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.PeerUser;

/**
 * Job 56: send a gift. Coins are the server's record: with coins the gift is sent (the sender's coins go down
 * by its price, the receiver's income goes up), here by a woman who is not certified from the private chat's gift
 * panel; with too few the server refuses it and the app shows its recharge prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs56")
public class MoLiaoGiftDialogJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job56SendGiftWithAndWithoutCoins() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser peer = PeerUser.register(app, "13900000056", "小雨姑娘");
            seedGift(app.server());
            ServerSeeds.config(app.server(), "hall").addProperty("giftTipsLimit", 10);
            // a woman who is not certified (no original price copied for her: her price is the gift's)
            MainActivity main = app.loginNewUser("13800138056", R.id.btn_female);
            seedCoins(app.server(), 100002L, 15);

            // the first from the private chat's gift panel
            ActivityNavigator.getInstance().openPrivateChat(main, peer.id, false);
            PrivateChatActivity chat = app.follow(PrivateChatActivity.class);
            chat.openGiftDialog();
            RoomGiftDialog[] panel = new RoomGiftDialog[1];
            AppSession.waitUntil(() -> (panel[0] = (RoomGiftDialog) chat.getSupportFragmentManager().findFragmentByTag("send_gift")) != null
                    && panel[0].giftList != null && panel[0].sendGiftLayout.isShown(), "no gift panel with its gifts");
            panel[0].sendGiftLayout.performClick();
            // the gift's 10 coins reach the served limit: the tips name it as the value in 钻石, and confirm sends
            SendGiftTipsDialog tips = app.waitForDialog(SendGiftTipsDialog.class);
            assertEquals("确定赠送价值10钻石以上的礼物吗？", tips.contentView.getText().toString());
            tips.confirmButton.performClick();
            AppSession.waitUntil(() -> peer.received("giftId"), "the gift was not sent");
            assertEquals(10, peer.call("/api/user/account/coin_num", "coinId=2").getAsJsonObject("data").get("num").getAsLong());

            Object[] sent = new Object[1];
            MoLiaoRepository.getInstance().giftShop(new GiftParams(null, 0, 1, 7, peer.id))
                    .subscribe(bean -> sent[0] = bean, e -> sent[0] = e);
            AppSession.waitUntil(() -> sent[0] instanceof Throwable, "the gift without coins was not refused");
            // the recharge prompt, among what shows (the first gift's intimacy level-up dialog may come after it)
            AppSession.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> (d instanceof RechargeDialog
                    || d instanceof DiscountRechargeDialog || d instanceof LimitedTimeOfferRechargeDialog) && d.isShowing()),
                    "no recharge prompt");
            assertEquals(10, peer.call("/api/user/account/coin_num", "coinId=2").getAsJsonObject("data").get("num").getAsLong());
            JsonArray users = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(state.toPath()),
                    java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("users");
            assertEquals(5, users.get(1).getAsJsonObject().getAsJsonObject("coins").get("1").getAsLong());
        }
    }

    /** Configures gift 7 and puts it on sale at 10 coins, in the server's state. */
    public static void seedGift(AppServer server) {
        ServerSeeds.record(server, "goods", "{\"id\": 1, \"shopId\": 2, \"price\": 10, \"items\": [{\"id\": 7}]}");
        JsonObject hall = ServerSeeds.config(server, "hall");
        hall.addProperty("chargeShopId", 1);
        hall.addProperty("giftShopId", 2);
        hall.getAsJsonArray("gifts").add(JsonParser.parseString(
                "{\"giftId\": 7, \"name\": \"rose\", \"icon\": \"\", \"type\": 0, \"income\": 10}"));
    }

    /** Gives the user coins (coin 1), in the server's state. */
    public static void seedCoins(AppServer server, long userId, long coins) {
        ServerSeeds.setCoins(server, userId, coins);
    }
}
