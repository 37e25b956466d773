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

/**
 * Job 103: in the signed-in app, the debug broadcast com.evdarex.sliao.TEST_IM_ENGINE makes the app sign in to the chosen IM engine as
 * the given user, list its conversations and send the user a test message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.imengine")
public class ImEngineTestReceiverJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job103BroadcastLogsTheEngineIn() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            app.loginNewUser("13800131103");
            broadcastAndCheck();
        }
    }

    private static void broadcastAndCheck() {
        Intent intent = new Intent("com.evdarex.sliao.TEST_IM_ENGINE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("engine", "tencent")
                .putExtra("userId", "100777")
                .putExtra("token", "sig-100777");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppSession.waitUntil(() -> ShadowLog.getLogsForTag("ImEngineTest").stream()
                .anyMatch(l -> l.msg.contains("基础链路冒烟测试通过")), "the smoke test did not pass");
        assertEquals("100777", V2TIMManager.getInstance().getLoginUser());
        assertTrue(ShadowLog.getLogsForTag("ImEngineTest").stream().noneMatch(l -> l.msg.contains("login 失败")));
        AppSession.waitUntil(() -> ShadowLog.getLogsForTag("ImEngineTest").stream()
                .anyMatch(l -> l.msg.contains("消息发送成功")), "the test message was not sent");
    }
}
