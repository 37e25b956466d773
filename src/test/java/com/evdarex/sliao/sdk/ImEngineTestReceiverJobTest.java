package com.evdarex.sliao.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdarex.sliao.VoiceSocialApplication;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import testing.AppSession;
import testing.PeerUser;

/**
 * Job 103: in the signed-in app, the debug broadcast com.evdarex.sliao.TEST_IM_ENGINE makes the app sign in to the chosen IM engine as
 * the given user (an IM account with its UserSig, as the server's chat/loginInfo gives them), list its conversations and send the user
 * a test message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.imengine")
public class ImEngineTestReceiverJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job103BroadcastLogsTheEngineIn() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            PeerUser other = PeerUser.register(app, "13900131103", "小测");
            app.loginNewUser("13800131103");
            com.google.gson.JsonObject info = other.call("/api/chat/loginInfo", "").getAsJsonObject("data");
            broadcastAndCheck(info.get("chatId").getAsString(), info.get("password").getAsString());
        }
    }

    private static void broadcastAndCheck(String userId, String userSig) {
        Intent intent = new Intent("com.evdarex.sliao.TEST_IM_ENGINE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("engine", "tencent")
                .putExtra("userId", userId)
                .putExtra("token", userSig);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppSession.waitUntil(() -> ShadowLog.getLogsForTag("ImEngineTest").stream()
                .anyMatch(l -> l.msg.contains("基础链路冒烟测试通过")), "the smoke test did not pass");
        assertEquals(userId, V2TIMManager.getInstance().getLoginUser());
        assertTrue(ShadowLog.getLogsForTag("ImEngineTest").stream().noneMatch(l -> l.msg.contains("login 失败")));
        AppSession.waitUntil(() -> ShadowLog.getLogsForTag("ImEngineTest").stream()
                .anyMatch(l -> l.msg.contains("消息发送成功")), "the test message was not sent");
    }
}
