package com.evdarex.sliao.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepositoryJobTest.Broker;
import com.evdarex.datacenter.repository.beans.GiftParams;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.MoLiaoGiftDialogJobTest;
import com.evdarex.sliao.ui.widget.SysCozyNoticeDialog;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 104: prompts the operators push (the server's /sys/operator/push, over MQTT) pop up on the main screen, one
 * after the other as each is confirmed; a prompt for the other gender never pops up. Under an operator's greet limit
 * of 1 the server refuses the second greeting (a heartbeat, code 19), and IMErrorEventManager shows its dialog. The
 * operators' popup on a gift send (code 812, without name and number) shows its notices in turn; its help icon opens the
 * help page, and the last one's confirm reports to the server that the user read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.prompts")
public class MoLiaoPromptManagerJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job104PromptsPopUpOnlyForTheirGender() throws Exception {
        File state = folder.newFile("server-state.json");
        try (Broker broker = Broker.start();
             AppSession app = AppSession.start(broker.serverStateFile(state))) {
            MoLiaoGiftDialogJobTest.seedGift(app.server());
            app.loginNewUser("13800130401");
            long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            int otherGender = SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 1 ? 0 : 1;
            broker.waitForSubscription("local/local/user/" + userId);
            prompt(userId, "第一条提示", null);
            AppSession.waitUntil(() -> shownContent() != null, "no prompt shown");
            CommonTipDialog first = (CommonTipDialog) ShadowDialog.getLatestDialog();
            assertEquals("第一条提示", first.contentView.getText().toString());

            // the app takes a prompt less than a second newer than the last one for a late copy of it
            Thread.sleep(1100);
            prompt(userId, "只给异性的提示", otherGender);
            Thread.sleep(1100);
            prompt(userId, "第二条提示", null);
            Set<String> seen = new HashSet<>();
            // the pushes come in order: each shown prompt is confirmed until the last one sent has been shown
            for (int n = 0; n < 10 && !seen.contains("第二条提示"); n++) {
                AppSession.waitUntil(() -> shownContent() != null, "the next prompt is not shown");
                seen.add(shownContent());
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the confirm button takes one click a second
                first.confirmButton.performClick();
                for (int i = 0; i < 10; i++) {
                    AppSession.idle();
                }
            }
            assertEquals(new HashSet<>(Arrays.asList("第一条提示", "第二条提示")), seen);

            ServerSeeds.config(app.server(), "imSend").addProperty("greetLimit", 1);
            PeerUser greeted = PeerUser.register(app, "13900130401", "小雨");
            PeerUser other = PeerUser.register(app, "13900130402", "小雪");
            MoLiaoRepository.getInstance().heartbeat(greeted.id).subscribe(b -> { }, e -> { });
            MoLiaoRepository.getInstance().heartbeat(other.id).subscribe(b -> { }, e -> { });
            AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonWhiteDialog && ShadowDialog.getLatestDialog().isShowing()
                    && "今日打招呼次数已用完".equals(((CommonWhiteDialog) ShadowDialog.getLatestDialog()).contentView.getText().toString()),
                    "no greet limit dialog");

            ServerSeeds.record(app.server(), "popups", "{\"path\": \"/api/hall/gift/shop\", \"code\": 812, \"userId\": " + userId
                    + ", \"data\": {\"items\": [{\"title\": \"风险提示\", \"content\": [\"第一条\"]}, {\"content\": [\"第二条\"]}]}}");
            MoLiaoRepository.getInstance().giftShop(new GiftParams(null, 0, 1, 7, greeted.id)).subscribe(b -> { }, e -> { });
            SysCozyNoticeDialog notice = app.waitForDialog(SysCozyNoticeDialog.class);
            assertEquals("第一条", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
            notice.findViewById(R.id.iv_online_servicer).performClick();
            assertTrue(app.nextStart(WebActivity.class).getExtras().toString().contains("/web/help.html"));
            notice.findViewById(R.id.btn_confirm).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the next notice comes 100 ms after
            SysCozyNoticeDialog last = app.waitForDialog(SysCozyNoticeDialog.class);
            assertEquals("第二条", ((TextView) last.findViewById(R.id.tv_content)).getText().toString());
            last.findViewById(R.id.btn_confirm).performClick();
            AppSession.waitUntil(() -> !last.isShowing(), "the last notice's confirm did not report");
            assertEquals(userId, JsonParser.parseString(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("tables").getAsJsonArray("gift_risk_reports").get(0).getAsJsonObject().get("userId").getAsLong());
        }
    }

    /** The operators' push of a prompt (1001014) to the user, through the server. */
    private static void prompt(long userId, String content, Integer gender) throws Exception {
        HallUsers.call("/sys/operator/push", null, "userId=" + userId + "&type=1001014&data=" + URLEncoder.encode(
                "{\"content\":\"" + content + "\"" + (gender == null ? "" : ",\"gender\":" + gender) + "}", "UTF-8"));
    }

    private static String shownContent() {
        if (ShadowDialog.getLatestDialog() instanceof CommonTipDialog && ShadowDialog.getLatestDialog().isShowing()) {
            return ((CommonTipDialog) ShadowDialog.getLatestDialog()).contentView.getText().toString();
        }
        return null;
    }
}
