package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;


import com.evdarex.datacenter.repository.SelfRepository;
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
import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

import static com.evdarex.sliao.ui.mine.RechargeJobTest.payWithAlipay;
import static com.evdarex.sliao.ui.mine.RechargeJobTest.seed;

/**
 * Job 58: buy VIP. The VIP screen offers the server's VIP goods (the last one as the recommended card); buying
 * it opens the pay channels, and without Alipay on the device the app says so: the user stays without VIP.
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
            ServerSeeds.config(app.server(), "hall").addProperty("vipShopId", 3);
            seed(app.server(), "goods", "{\"id\": 21, \"shopId\": 3, \"name\": \"VIP30\", \"price\": 30, \"items\": [{\"id\": 2, \"num\": 30}]}");
            MainActivity main = app.loginNewUser("13800138058");

            ActivityNavigator.getInstance().openMyVipActivity(main);
            MyVipActivity vip = app.follow(MyVipActivity.class);
            TextView recommended = vip.findViewById(R.id.tv_recommend_goods_name);
            AppSession.waitUntil(() -> "VIP30".equals(recommended.getText().toString()), "no VIP goods shown");
            vip.findViewById(R.id.btn_confirm).performClick();

            payWithAlipay(app);
            AppSession.waitUntil(() -> ShadowToast.showedToast(vip.getString(R.string.app_common_app_not_installed)),
                    "no message that Alipay is not installed");
            assertEquals(0, HallUsers.post("/api/user/vip/info", SelfRepository.getInstance().getSelfTokenFromLocal(),
                    "userId=100001").getAsJsonObject("data").get("vip").getAsInt());
        }
    }
}
