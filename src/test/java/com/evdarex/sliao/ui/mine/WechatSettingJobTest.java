package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.WechatSetDialog;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 85: the WeChat setting (opened as a failed send of a WeChat card opens it) refuses a price outside the
 * bounds the server serves, and sends the WeChat id and an allowed price to the server; a change of the price
 * alone (the app then sends no id) keeps the stored id. A buyer of the WeChat shows in the buy list by name and
 * id, the id opening the buyer's homepage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.wechatjob")
public class WechatSettingJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job85SetWechatAndPrice() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138085");
            ActivityNavigator.getInstance().openWechatSetting(main);
            WechatSettingActivity wechat = app.follow(WechatSettingActivity.class);
            AppSession.waitUntil(() -> wechat.setLayout.getVisibility() == View.VISIBLE, "the WeChat setting does not load");
            assertEquals(wechat.getString(R.string.app_common_setting), wechat.setText.getText().toString());

            wechat.setLayout.performClick();
            WechatSetDialog dialog = app.waitForDialog(WechatSetDialog.class);
            dialog.wechatInput.setText("wx_abc123");
            dialog.priceInput.setText("6000");
            dialog.confirmButton.performClick();
            AppSession.waitUntil(() -> dialog.tipView.getText().toString().equals("价格需在100-5000之间"),
                    "a price over the served bound is not refused");

            dialog.priceInput.setText("200");
            dialog.confirmButton.performClick();
            AppSession.waitUntil(() -> !dialog.isShowing(), "the dialog does not close");
            assertEquals(200, wechat(state).get("price").getAsLong());

            AppSession.waitUntil(() -> wechat.setLayout.getVisibility() == View.VISIBLE, "the WeChat setting does not reload");
            wechat.setLayout.performClick();
            WechatSetDialog again = app.waitForDialog(WechatSetDialog.class);
            again.wechatInput.setText("wx_abc123");
            again.priceInput.setText("300");
            again.confirmButton.performClick();
            AppSession.waitUntil(() -> !again.isShowing(), "the price-only change is refused");
            assertEquals("wx_abc123", wechat(state).get("wechat").getAsString());
            assertEquals(300, wechat(state).get("price").getAsLong());

            // the WeChat id alone, with the price as the dialog fills it
            AppSession.waitUntil(() -> wechat.setLayout.getVisibility() == View.VISIBLE, "the WeChat setting does not reload");
            wechat.setLayout.performClick();
            WechatSetDialog third = app.waitForDialog(WechatSetDialog.class);
            assertEquals("300", third.priceInput.getText().toString());
            third.wechatInput.setText("wx_new456");
            third.confirmButton.performClick();
            AppSession.waitUntil(() -> !third.isShowing(), "the id-only change is refused");
            assertEquals("wx_new456", wechat(state).get("wechat").getAsString());

            // a buyer shows in the buy list by name and id, the id opening the buyer's homepage
            PeerUser buyer = PeerUser.register(app, "13800138086", "买家小明");
            ServerSeeds.setCoins(app.server(), buyer.id, 1000);
            long self = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
            assertEquals(0, buyer.call("/api/user/wechat/purchase", "userId=" + self).get("code").getAsInt());
            ActivityNavigator.openWxBuyDetail(wechat);
            WxBuyDetailActivity buys = app.follow(WxBuyDetailActivity.class);
            // the list loads on its pull-to-refresh animation, which runs as the main looper's clock moves on
            HallUsers.waitUntil(() -> buys.recyclerView.getChildCount() == 1, "the buyer is not listed");
            TextView desc = buys.recyclerView.getChildAt(0).findViewById(R.id.tv_desc);
            assertEquals("买家小明 " + buyer.id + " 购买了你的微信", desc.getText().toString());
            ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
            assertEquals(buyer.id, app.nextStart(UserHomeActivity.class).getLongExtra(UserHomeActivity.EXTRA_USER_ID, 0));
        }
    }

    static JsonObject wechat(File state) throws java.io.IOException {
        return JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                .getAsJsonObject("tables").getAsJsonArray("wechats").get(0).getAsJsonObject();
    }
}
