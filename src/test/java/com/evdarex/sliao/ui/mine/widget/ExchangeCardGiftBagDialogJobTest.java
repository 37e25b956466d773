package com.evdarex.sliao.ui.mine.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.home.RecommendCityFragmentJobTest;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyJobTest;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 63: an exchange code from the Mine tab: a wrong one is refused; the operators' code adds its reward, and the
 * success dialog shows its title and button whole in its window (drawn as the launcher draws: text widths matter).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs63code")
public class ExchangeCardGiftBagDialogJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job63ExchangeCode() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138064");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_my_gift_exchange).performClick();
            ExchangeCardGiftBagDialog dialog = app.waitForDialog(ExchangeCardGiftBagDialog.class);
            // the explanation that the icon shows closes on a finger on it (vw_explain_close lies under it)
            dialog.explainIconView.performClick();
            RecommendCityFragmentJobTest.tapOn(dialog.giftExplainView);
            assertEquals(View.GONE, dialog.giftExplainView.getVisibility());
            dialog.codeEditText.setText("QY2026GIFX");
            dialog.confirmButton.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast("兑换码无效"), "a wrong code is not refused");

            dialog.codeEditText.setText("QY2026GIFT");
            dialog.confirmButton.performClick();
            AppSession.waitUntil(() -> !dialog.isShowing(), "the code was not taken");
            ExchangeCardGiftBagSuccessDialog success = app.waitForDialog(ExchangeCardGiftBagSuccessDialog.class);
            VideoAndVoiceApplyJobTest.assertInWindow(success, R.id.tv_title, R.id.tv_reward_num, R.id.btn_confirm);
            JsonObject coins = HallUsers.post("/api/user/account/coin_num", SelfRepository.getInstance().getSelfTokenFromLocal(), "coinId=1");
            assertEquals(100, coins.getAsJsonObject("data").get("num").getAsLong());
        }
    }
}
