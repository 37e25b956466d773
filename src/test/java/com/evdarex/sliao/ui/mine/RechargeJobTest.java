package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenJobTest;
import com.google.gson.JsonObject;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.navigation.ActivityNavigator;
import localserver.AppServer;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;

import static com.evdarex.sliao.ui.widget.MoLiaoGiftDialogJobTest.seedGift;

/**
 * Job 57: recharge coins. The screen lists the server's recharge goods and the balance; an item chosen and
 * confirmed opens the pay channels the server offers; with Alipay on the device the order goes to the Alipay SDK,
 * whose stand-in answers that nothing was paid: the app reports that to the server and says so, the order stays
 * unpaid and the coins stay as they were.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs57")
public class RechargeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job57RechargeThroughAlipayStaysUnpaid() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            AppSession.installAlipay();
            seedGift(app.server());
            seed(app.server(), "goods", "{\"id\": 11, \"shopId\": 1, \"name\": \"60\", \"price\": 6, \"items\": [{\"id\": 1, \"num\": 60}]}");
            MainActivity main = app.loginNewUser("13800138057");

            ActivityNavigator.getInstance().openRecharge(main, null);
            RechargeActivity recharge = app.follow(RechargeActivity.class);
            RecyclerView items = recharge.findViewById(R.id.rv_recharge);
            AppSession.waitUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1,
                    "the recharge goods are not listed");
            TextView balance = recharge.findViewById(R.id.tv_user_balance);
            AppSession.waitUntil(() -> "0".equals(balance.getText().toString()), "the balance is not shown");
            items.measure(0, 0);
            items.layout(0, 0, 1080, 1920);
            items.getChildAt(0).performClick();
            recharge.findViewById(R.id.btn_confirm).performClick();

            payWithAlipay(app);
            AppSession.waitUntil(() -> ShadowToast.showedToast(recharge.getString(R.string.third_pay_canceled))
                    || ShadowDialog.getLatestDialog() instanceof VipIntroDialog, "the unpaid answer is not shown");
            JsonObject tables = RoomBoxOpenJobTest.tables(state);
            JsonObject order = tables.getAsJsonArray("orders").get(0).getAsJsonObject();
            assertEquals(11, order.get("goodsId").getAsLong());
            assertEquals(1, order.get("channelId").getAsLong());
            assertFalse(order.get("paid").getAsBoolean());
            assertEquals(0, order.get("reported").getAsInt());
            assertEquals("0", balance.getText().toString());
        }
    }

    /** Picks Alipay, the first of the server's pay channels, in the channel dialog that the screen opened. */
    static RechargeChannelDialog payWithAlipay(AppSession app) {
        RechargeChannelDialog channels = app.waitForDialog(RechargeChannelDialog.class);
        RecyclerView list = channels.findViewById(R.id.rv_title);
        HallUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, "no pay channels");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        return channels;
    }

    static void seed(AppServer server, String table, String record) {
        ServerSeeds.record(server, table, record);
    }
}
