package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 62: a woman not yet certified taps her income on the Mine tab and lands on the exchange screen; she
 * exchanges 20 of her 30 income for 100 coins: the server keeps the order and both balances change, the screen
 * shows the income left and the exchange log lists the exchange. A second exchange, more than the income left,
 * is refused and changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.coinexchangejob")
public class CoinExchangeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job62ExchangeIncomeForCoins() throws Exception {
        File state = folder.newFile("server-state.json");
        Files.writeString(state.toPath(), "{\"nextUserId\": 100002, \"users\": [{\"id\": 100001,"
                + " \"phone\": \"13800138062\", \"nickName\": \"小雨姑娘\", \"gender\": 0, \"imPassword\": \"p\","
                + " \"createdAt\": 1, \"coins\": {\"2\": 30}}]}");
        try (AppSession app = AppSession.start(state)) {
            ServerSeeds.config(app.server(), "hall").addProperty("exchangeShopId", 5);
            ServerSeeds.record(app.server(), "goods", "{\"id\": 21, \"shopId\": 5, \"name\": \"100金币\","
                    + " \"desc\": \"\", \"icon\": \"\", \"price\": 20, \"items\": [{\"id\": 1, \"num\": 100}]}");
            app.enterSmsCode("13800138062");
            MainActivity main = app.follow(MainActivity.class);
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_my_income).performClick();

            CoinExchangeActivity exchange = app.follow(CoinExchangeActivity.class);
            RecyclerView goods = exchange.findViewById(R.id.rv_exchange);
            TextView income = exchange.findViewById(R.id.tv_total_num);
            AppSession.waitUntil(() -> ((BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size() == 1 && "30".equals(income.getText().toString()),
                    "the exchange goods or the income are not shown");
            goods.measure(0, 0);
            goods.layout(0, 0, 1080, 1920);
            goods.getChildAt(0).performClick();
            app.waitForDialog(CommonWhiteDialog.class).confirmButton.performClick();
            AppSession.waitUntil(() -> "10".equals(income.getText().toString()), "the income left is not shown");
            assertEquals(exchange.getString(R.string.app_activity_coin_exchange_dialog_toasty), ShadowToast.getTextOfLatestToast());
            assertEquals(100, kept(state, "coin 1").getAsLong());
            assertEquals(10, kept(state, "coin 2").getAsLong());
            JsonObject order = kept(state, "orders").getAsJsonArray().get(0).getAsJsonObject();
            assertEquals(21, order.get("goodsId").getAsLong());
            assertTrue(order.get("paid").getAsBoolean());

            goods.getChildAt(0).performClick();
            app.waitForDialog(CommonWhiteDialog.class).confirmButton.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast("收益不足"),
                    "exchanging more than the income is not refused");
            assertEquals(10, kept(state, "coin 2").getAsLong());
            assertEquals(1, kept(state, "orders").getAsJsonArray().size());
            assertEquals("10", income.getText().toString());

            exchange.findViewById(R.id.btn_exchange_detail).performClick();
            CoinExchangeDetailActivity detail = app.follow(CoinExchangeDetailActivity.class);
            RecyclerView logs = detail.findViewById(R.id.rv_coin_detail);
            HallUsers.waitUntil(() -> ((BaseQuickAdapter<?, ?>) logs.getAdapter()).getData().size() == 1, "the exchange log does not list the exchange");
            logs.measure(0, 0);
            logs.layout(0, 0, 1080, 1920);
            assertEquals("100金币", ((TextView) logs.getChildAt(0).findViewById(R.id.tv_exchange_type)).getText().toString());
            assertEquals("-20", ((TextView) logs.getChildAt(0).findViewById(R.id.tv_exchange_num)).getText().toString());
        }
    }

    /** What the server keeps (its state file): the user's coins of coinId, or the records of a table. */
    private static JsonElement kept(File state, String what) throws Exception {
        JsonObject all = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject();
        return what.startsWith("coin ")
                ? all.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("coins").get(what.substring(5))
                : all.getAsJsonObject("tables").get(what);
    }
}
