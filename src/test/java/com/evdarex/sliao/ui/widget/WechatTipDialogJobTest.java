package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyJobTest;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeDialog;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.widget.WechatVideoCallDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dragsort.WechatDialogs;
import com.evdarex.sliao.ui.user.UserHomeJobTest;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 30: unlock a user's WeChat contact: the buy dialog names the price the user set; with no gold coins the
 * server refuses the purchase (the app's not-enough-money path) and the buy dialog stays, without the contact.
 * With a video time required first, the video call dialog shows instead, its texts whole in its window (drawn as
 * the launcher draws: text widths matter).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.wechattipjob")
public class WechatTipDialogJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job30_buyingAWechatContactWithoutCoinsIsRefused() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            String token = HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            HallUsers.call("/api/user/wechat/setting", token, "wechat=xiaoyu_88&price=100");
            MainActivity main = app.loginNewUser("13800138000");
            UserHomeActivity home = UserHomeJobTest.openHomeOfFirstUser(app, main, "小雨姑娘");

            WechatDialogs.loadWechatView(home, 100001L);
            WechatTipDialog buy = app.waitForDialog(WechatTipDialog.class);
            assertTrue(((TextView) buy.findViewById(R.id.tv_content)).getText().toString().contains("100"));
            buy.findViewById(R.id.btn_confirm).performClick();
            // the server's answer puts up the next dialog: the recharge prompt when refused, the contact when sold
            AppSession.waitUntil(() -> {
                android.app.Dialog d = ShadowDialog.getLatestDialog();
                return (d instanceof RechargeDialog || d instanceof DiscountRechargeDialog || d instanceof LimitedTimeOfferRechargeDialog
                        || d instanceof com.evdarex.sliao.ui.user.widget.WechatWatchReportDialog) && d.isShowing();
            }, "the purchase is not answered");
            assertTrue(buy.isShowing());
            assertFalse(ShadowDialog.getLatestDialog() instanceof com.evdarex.sliao.ui.user.widget.WechatWatchReportDialog);
            assertEquals(0, table(state, "wechat_purchases").size());

            ServerSeeds.config(app.server(), "hall").addProperty("wechatVideoTimeLimit", 5);
            Object[] config = new Object[1];
            MoLiaoRepository.getInstance().getConfigFromServer().subscribe(c -> config[0] = c, e -> config[0] = e);
            AppSession.waitUntil(() -> config[0] != null, "the config is not fetched again");
            WechatDialogs.loadWechatView(home, 100001L);
            WechatVideoCallDialog call = app.waitForDialog(WechatVideoCallDialog.class);
            VideoAndVoiceApplyJobTest.assertInWindow(call, R.id.tv_title, R.id.ll_confirm, R.id.tv_content, R.id.tv_price);
        }
    }

    static JsonArray table(File state, String name) throws java.io.IOException {
        JsonObject tables = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("tables");
        return tables != null && tables.has(name) ? tables.getAsJsonArray(name) : new JsonArray();
    }
}
