package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.navigation.ActivityNavigator;
import localserver.AppServer;
import localserver.ServerSeeds;
import testing.AppSession;

import static com.evdarex.sliao.ui.widget.MoLiaoGiftDialogJobTest.seedGift;

/**
 * Job 57: recharge coins. The screen lists the server's recharge goods and the balance; an item chosen and
 * confirmed opens the pay channels the server offers; Alipay is not installed here, so the app says so and
 * the coins stay as they were.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs57")
public class RechargeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job57RechargeWithoutAlipayInstalled() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            seedGift(app.server());
            seed(app.server(), "goods", "{\"id\": 11, \"shopId\": 1, \"name\": \"60\", \"price\": 6, \"items\": [{\"id\": 1, \"num\": 60}]}");
            seed(app.server(), "pay_channels", "{\"id\": 3, \"channelType\": \"alipay\", \"payType\": \"app\"}");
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

            RechargeChannelDialog channels = payWithOnlyChannel(app, recharge);
            Dialog latest = ShadowDialog.getLatestDialog();
            assertTrue(latest == channels && channels.isShowing());
        }
    }

    /**
     * Picks the one pay channel (Alipay) in the channel dialog that the screen opened, and waits for the message
     * that Alipay is not installed here. Returns the dialog.
     */
    static RechargeChannelDialog payWithOnlyChannel(AppSession app, Activity screen) {
        RechargeChannelDialog channels = app.waitForDialog(RechargeChannelDialog.class);
        RecyclerView list = channels.findViewById(R.id.rv_title);
        AppSession.waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        }, "no pay channel");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        AppSession.waitUntil(() -> ShadowToast.showedToast(screen.getString(R.string.app_common_app_not_installed)),
                "no message that Alipay is not installed");
        return channels;
    }

    static void seed(AppServer server, String table, String record) {
        ServerSeeds.record(server, table, record);
    }
}
