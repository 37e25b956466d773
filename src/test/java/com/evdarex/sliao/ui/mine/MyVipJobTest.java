package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.google.gson.JsonObject;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.navigation.ActivityNavigator;
import localserver.AppServer;
import testing.AppSession;
import testing.PeerUser;

import static com.evdarex.sliao.ui.mine.RechargeJobTest.seed;

/**
 * Job 58: buy VIP. The VIP screen offers the server's VIP goods (the last one as the recommended card); buying
 * it opens the pay channels, and without Alipay installed the app says so: the user stays without VIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs58")
public class MyVipJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job58BuyVipWithoutAlipayInstalled() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            synchronized (app.server()) {
                Field stateField = AppServer.class.getDeclaredField("state");
                stateField.setAccessible(true);
                Object st = stateField.get(app.server());
                Field config = st.getClass().getDeclaredField("config");
                config.setAccessible(true);
                ((JsonObject) config.get(st)).getAsJsonObject("hall").addProperty("vipShopId", 3);
            }
            seed(app.server(), "goods", "{\"id\": 21, \"shopId\": 3, \"name\": \"VIP30\", \"price\": 30, \"items\": [{\"id\": 2, \"num\": 30}]}");
            seed(app.server(), "pay_channels", "{\"id\": 3, \"channelType\": \"alipay\", \"payType\": \"app\"}");
            MainActivity main = app.loginNewUser("13800138058");

            ActivityNavigator.getInstance().openMyVip(main);
            MyVipActivity vip = app.follow(MyVipActivity.class);
            TextView recommended = vip.findViewById(R.id.tv_recommend_goods_name);
            AppSession.waitUntil(() -> "VIP30".equals(recommended.getText().toString()), "no VIP goods shown");
            vip.findViewById(R.id.btn_confirm).performClick();

            RechargeChannelDialog channels = app.waitForDialog(RechargeChannelDialog.class);
            RecyclerView list = channels.findViewById(R.id.rv_title);
            AppSession.waitUntil(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }, "no pay channel");
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(0).performClick();
            AppSession.waitUntil(() -> vip.getString(R.string.app_common_app_not_installed)
                    .equals(ShadowToast.getTextOfLatestToast()), "no message that Alipay is not installed");
            assertEquals(0, PeerUser.call(app, SelfRepository.getInstance().getSelfTokenFromLocal(), "/api/user/vip/info",
                    "userId=100001").getAsJsonObject("data").get("vip").getAsInt());
        }
    }
}
