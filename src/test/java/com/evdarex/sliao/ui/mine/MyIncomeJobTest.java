package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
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

import static com.evdarex.sliao.ui.widget.MoLiaoGiftDialogJobTest.seedGift;

/**
 * Job 60: the wallet of a woman who received gifts today shows the income the server holds, its cash value
 * and today's income; withdrawing first asks for the real-person certification she has not done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.myincomejob")
public class MyIncomeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job60WalletShowsIncomeAndWithdrawAsksForCertification() throws Exception {
        File state = folder.newFile("server-state.json");
        Files.writeString(state.toPath(), "{\"nextUserId\": 100003, \"users\": [{\"id\": 100001,"
                + " \"phone\": \"13800138060\", \"nickName\": \"小雨姑娘\", \"gender\": 0, \"imPassword\": \"p\","
                + " \"createdAt\": 1}, {\"id\": 100002, \"phone\": \"13900000060\", \"token\": \"sender-token\","
                + " \"nickName\": \"晴天少年\", \"gender\": 1, \"imPassword\": \"p\", \"createdAt\": 1}]}");
        try (AppSession app = AppSession.start(state)) {
            seedGift(app.server());
            ServerSeeds.setCoins(app.server(), 100002, 100);
            HallUsers.call("/api/hall/gift/shop", "sender-token", "userId=100001&giftId=7&num=3&type=0");
            app.enterSmsCode("13800138060");
            MainActivity main = app.follow(MainActivity.class);

            ActivityNavigator.getInstance().openMyIncome(main);
            MyIncomeActivity wallet = app.follow(MyIncomeActivity.class);
            TextView income = wallet.findViewById(R.id.tv_coin_liao);
            TextView today = wallet.findViewById(R.id.tv_withdrawal);
            AppSession.waitUntil(() -> "30".equals(income.getText().toString()), "the wallet shows no income");
            AppSession.waitUntil(() -> "30".equals(today.getText().toString()), "the wallet shows no income of today");
            TextView cash = wallet.findViewById(R.id.tv_can_withdrawal);
            AppSession.waitUntil(() -> "￥3.00".equals(cash.getText().toString()), "the wallet shows no cash value");
            assertEquals(View.VISIBLE, wallet.findViewById(R.id.cl_withdrawal).getVisibility());

            wallet.findViewById(R.id.btn_withdrawal).performClick();
            CommonWhiteDialog ask = app.waitForDialog(CommonWhiteDialog.class);
            assertEquals(wallet.getString(R.string.app_my_wallet_dialog_real_person_content), ask.contentView.getText().toString());
        }
    }
}
