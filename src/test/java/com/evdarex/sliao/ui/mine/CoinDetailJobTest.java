package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

import static com.evdarex.sliao.ui.widget.MoLiaoGiftDialogJobTest.seedCoins;
import static com.evdarex.sliao.ui.widget.MoLiaoGiftDialogJobTest.seedGift;

/**
 * Job 61: the coin transaction log. A gift received is income (coin 2): the wallet shows the balance, and its
 * record link opens the log with the gift's row (+10, the balance after it) and the sum of the rows; filtered by
 * kind, the log shows the rows of that kind only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs61")
public class CoinDetailJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job61GiftReceivedShowsInTheCoinLog() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser peer = PeerUser.register(app, "13900000061", "小雨姑娘");
            seedGift(app.server());
            seedCoins(app.server(), peer.id, 100);
            MainActivity main = app.loginNewUser("13800138061");
            assertEquals(0, peer.call("/api/hall/gift/shop", "userId=100002&giftId=7&num=1&type=0").get("code").getAsInt());

            ActivityNavigator.getInstance().openMyIncome(main);
            MyIncomeActivity income = app.follow(MyIncomeActivity.class);
            TextView balance = income.findViewById(R.id.tv_coin_liao);
            AppSession.waitUntil(() -> "10".equals(balance.getText().toString()), "the wallet shows no income");
            ((CustomActionBar) income.findViewById(R.id.actionbar)).getHeaderMenuText().performClick();

            CoinDetailActivity log = app.follow(CoinDetailActivity.class);
            RecyclerView rows = log.findViewById(R.id.rv_detail);
            TextView sum = log.findViewById(R.id.tv_letter_sum);
            // the list refreshes itself with an animation: let its time pass
            HallUsers.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, "the log shows no row");
            AppSession.waitUntil(() -> "10".equals(sum.getText().toString()), "the log shows no sum: " + sum.getText());
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            View row = rows.getChildAt(0);
            assertEquals("+10", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
            assertEquals("余额：10", ((TextView) row.findViewById(R.id.tv_remain)).getText().toString());

            // by kind: no recharge, the gift received in the chat
            filter(log, "充值钻石");
            BaseQuickAdapter<?, ?> shown = (BaseQuickAdapter<?, ?>) rows.getAdapter();
            AppSession.waitUntil(() -> shown.getData().isEmpty() && "0".equals(sum.getText().toString()),
                    "the recharge filter shows the gift");
            filter(log, "私聊收到礼物");
            AppSession.waitUntil(() -> shown.getData().size() == 1 && "10".equals(sum.getText().toString()),
                    "the gift filter does not show the gift");

            // a pull to refresh keeps the kind the label shows
            filter(log, "充值钻石");
            AppSession.waitUntil(() -> shown.getData().isEmpty() && "0".equals(sum.getText().toString()),
                    "the recharge filter shows the gift");
            SmartRefreshLayout refresh = log.findViewById(R.id.srl_refresh);
            sum.setText("");
            assertTrue(refresh.autoRefresh());
            HallUsers.waitUntil(() -> sum.length() > 0 && refresh.getState() == RefreshState.None, "the log does not refresh");
            assertEquals("the refresh drops the kind filter", "0", sum.getText().toString());
            assertTrue(shown.getData().isEmpty());
        }
    }

    /** Opens the kind filter, turns its wheel to the kind and confirms. */
    static void filter(CoinDetailActivity log, String kind) {
        // a tap within a second of the last one is let go: tap again until the picker shows
        AppSession.waitUntil(() -> {
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown.isShowing() && find(shown.getWindow().getDecorView(), NumberPicker.class, null) != null) {
                return true;
            }
            log.findViewById(R.id.ll_letter_price).performClick();
            return false;
        }, "no kind filter");
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = find(picker, NumberPicker.class, null);
        int target = java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(kind);
        for (int i = 0; i < 2000 && wheel.getValue() != target; i++) {
            wheel.scrollBy(0, wheel.getValue() < target ? -5 : 5);
        }
        find(picker, Button.class, log.getString(android.R.string.ok)).performClick();
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
