package com.evdarex.sliao.manager;

import static org.junit.Assert.assertEquals;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepositoryJobTest.Broker;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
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
 * of 1 the server refuses the second greeting (a heartbeat, code 19), and IMErrorEventManager shows its dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.prompts")
public class MoLiaoPromptManagerJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job104PromptsPopUpOnlyForTheirGender() throws Exception {
        try (Broker broker = Broker.start();
             AppSession app = AppSession.start(broker.serverStateFile(folder.newFile("server-state.json")))) {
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
