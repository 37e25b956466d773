package com.evdarex.sliao.ui.mine.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.widget.MoLiaoGiftDialogJobTest;
import com.evdarex.sliao.ui.widget.NewUserGiftBagDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import localserver.AppServer;
import testing.AppSession;
import testing.PeerUser;

/**
 * Job 59: the first-recharge offer of a new user, while the discount window the server gives is open. After
 * login the main screen offers the two cheapest charge-shop goods the user has not bought, the dearer of them
 * chosen; closing it asks once more before giving the offer up. Short of coins in the window, the low-balance
 * prompt is this offer again, not the plain recharge dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs59offer")
public class LimitedTimeOfferRechargeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job59FirstRechargeOfferAfterLoginAndOnLowBalance() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            PeerUser peer = PeerUser.register(app, "13900000059", "小雨姑娘");
            MoLiaoGiftDialogJobTest.seedGift(app.server());
            seed(app.server(), "goods", "{\"id\": 20, \"shopId\": 1, \"name\": \"10钻石\", \"price\": 1}");
            seed(app.server(), "goods", "{\"id\": 23, \"shopId\": 1, \"name\": \"980钻石\", \"price\": 98, \"originalPrice\": 196}");
            seed(app.server(), "goods", "{\"id\": 21, \"shopId\": 1, \"name\": \"60钻石\", \"price\": 6, \"originalPrice\": 12}");
            seed(app.server(), "goods", "{\"id\": 22, \"shopId\": 1, \"name\": \"300钻石\", \"price\": 30, \"originalPrice\": 60}");
            seed(app.server(), "orders", "{\"userId\": 100002, \"goodsId\": 20, \"num\": 1, \"paid\": true}");
            app.loginNewUser("13800138059");

            // the launch chain: the new-user gift bag, the daily sign-in, then the offer
            app.waitForDialog(NewUserGiftBagDialog.class).cancel();
            app.waitForDialog(UserSignInDialog.class).cancel();
            LimitedTimeOfferRechargeDialog offer = app.waitForDialog(LimitedTimeOfferRechargeDialog.class);
            AppSession.waitUntil(() -> offer.adapter.getItemCount() == 2, "the offer lists no goods");
            assertEquals(21, ((RechargeShopItemBean) offer.adapter.getItem(0)).getId());
            assertEquals(22, ((RechargeShopItemBean) offer.adapter.getItem(1)).getId());
            assertEquals("¥30 立即抢购", offer.confirmButton.getText().toString());
            assertTrue(offer.confirmButton.isEnabled());

            offer.closeIcon.performClick();
            ConfirmCancelLimitedTimeOfferRechargeDialog ask = app.waitForDialog(ConfirmCancelLimitedTimeOfferRechargeDialog.class);
            assertEquals("限时特惠价30元（原价60元），确定放弃吗？", ask.contentView.getText().toString());
            assertTrue(offer.isShowing());
            ask.cancelButton.performClick();
            assertFalse(ask.isShowing());
            assertFalse(offer.isShowing());

            Object[] sent = new Object[1];
            MoLiaoRepository.getInstance().giftShop(new GiftParams(null, 0, 1, 7, peer.id))
                    .subscribe(bean -> sent[0] = bean, e -> sent[0] = e);
            AppSession.waitUntil(() -> sent[0] instanceof Throwable, "the gift without coins was not refused");
            AppSession.waitUntil(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != offer && d instanceof LimitedTimeOfferRechargeDialog && d.isShowing();
            }, "the low-balance prompt is not the first-recharge offer");
        }
    }

    static void seed(AppServer server, String table, String record) throws Exception {
        synchronized (server) {
            Method m = AppServer.class.getDeclaredMethod("table", String.class);
            m.setAccessible(true);
            ((JsonArray) m.invoke(server, table)).add(JsonParser.parseString(record));
        }
    }
}
