package com.evdarex.sliao.ui.mine.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evdarex.datacenter.repository.beans.DiscountRechargeShopItemBean;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyJobTest;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import localserver.ServerSeeds;
import testing.AppSession;

/**
 * Job 57: the recharge dialog lists the served charge goods, each row with its name and price. Job 20: once the
 * user has paid for one of them, the discount recharge lists it, its 立即充值 on one line within the window (drawn as
 * the launcher draws: text widths matter).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs57rechargedialog")
public class RechargeDialogJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job57RechargeDialogRowsShowGoodsNameAndPrice() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138157");
            RechargeDialog dialog = new RechargeDialog(main);
            dialog.show();
            AppSession.waitUntil(() -> dialog.goodsList.getChildCount() > 0, "no goods in the recharge dialog");
            TextView name = dialog.goodsList.getChildAt(0).findViewById(R.id.tv_diamond_num);
            TextView price = dialog.goodsList.getChildAt(0).findViewById(R.id.tv_recharge);
            assertEquals("60钻石", name.getText().toString());
            assertEquals("￥6", price.getText().toString());

            ServerSeeds.record(app.server(), "orders", "{\"userId\": 100001, \"goodsId\": 1002, \"num\": 1, \"paid\": true}");
            NotEnoughMoneyManager.getInstance().showDiscountRechargeDialog(null);
            DiscountRechargeDialog discount = app.waitForDialog(DiscountRechargeDialog.class);
            AppSession.waitUntil(() -> discount.goodsAdapter.getItemCount() == 1, "no goods in the discount recharge");
            assertEquals(1002, ((DiscountRechargeShopItemBean) discount.goodsAdapter.getItem(0)).getId());
            VideoAndVoiceApplyJobTest.assertInWindow(discount, R.id.tv_name, R.id.btn_recharge);
            assertEquals(1, ((TextView) discount.findViewById(R.id.btn_recharge)).getLineCount());
        }
    }
}
