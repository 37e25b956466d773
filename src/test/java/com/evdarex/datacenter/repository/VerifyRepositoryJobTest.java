package com.evdarex.datacenter.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyJobTest;
import com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog;
import com.evdarex.sliao.ui.user.widget.UserUpLevelDialog;
import com.google.gson.JsonObject;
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
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.AppServer;
import localserver.ServerSeeds;
import testing.AppSession;
import testing.PeerUser;

/**
 * Job 99: realtime push. After the login the app connects to the MQTT broker the server names (/api/user/mqtt)
 * and subscribes to the user's topic; gifts another user sends raise the user's charm level and the two users'
 * intimacy level past the served configs' thresholds, and the server's pushes of it show the level-up popups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.mqttpush")
public class VerifyRepositoryJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job99GiftReceivedRaisesTheLevelsByPush() throws Exception {
        try (Broker broker = Broker.start();
             AppSession app = AppSession.start(broker.serverStateFile(folder.newFile("server-state.json")))) {
            ServerSeeds.config(app.server(), "charm").add("exps", JsonParser.parseString("[{\"level\": 0, \"exp\": 0},"
                    + "{\"level\": 1, \"exp\": 100, \"title\": \"新星\"}, {\"level\": 2, \"exp\": 300, \"title\": \"闪耀\"},"
                    + "{\"level\": 3, \"exp\": 1000, \"title\": \"璀璨\"}]"));
            ServerSeeds.config(app.server(), "intimacy").add("levels", JsonParser.parseString(
                    "[{\"level\": 0, \"intimacy\": 0}, {\"level\": 1, \"intimacy\": 50, \"title\": \"相识\"}]"));
            ServerSeeds.record(app.server(), "goods", "{\"id\": 1, \"shopId\": 2, \"price\": 200, \"items\": [{\"id\": 7}]}");
            PeerUser giver = PeerUser.register(app, "13900139901", "小雨");
            ServerSeeds.setCoins(app.server(), giver.id, 1000);
            app.loginNewUser("13800139901");
            long me = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            broker.waitForSubscription("local/local/user/" + me);
            // 400 coins of gifts: charm past level 2 (300), short of level 3; intimacy past level 1
            giver.call("/api/hall/gift/shop", "userId=" + me + "&giftId=7&num=2");
            AppSession.waitUntil(() -> shown(UserUpLevelDialog.class) != null && shown(IntimacyLevelUpDialog.class) != null,
                    "no level-up popup");
            UserUpLevelDialog level = shown(UserUpLevelDialog.class);
            assertEquals(1, level.type);
            assertEquals(2, level.level);
            assertEquals("闪耀", level.titleView.getText().toString());
            VideoAndVoiceApplyJobTest.assertInWindow(level, R.id.tv_level_desc, R.id.tv_user_title);
            assertEquals(2, SelfRepository.getInstance().getSelfUserInfoFromLocal().getCharmLvl());
            IntimacyLevelUpDialog intimacy = shown(IntimacyLevelUpDialog.class);
            assertEquals(1, intimacy.getIntimacyLevel());
            // shown again (as a later level-up reuses it), a tap on its texts (in the frame that takes it) starts
            // the hide, whose end closes the popup before the 3 s after which it goes by itself
            intimacy.show();
            AppSession.idle();
            int[] at = new int[2];
            intimacy.infoText.getLocationInWindow(at);
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                intimacy.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 1, at[1] + 1, 0));
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(intimacy.isShowing());
        }
    }

    /** The dialog of the type that has been shown (the intimacy one goes away by itself after a moment). */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                return type.cast(d);
            }
        }
        return null;
    }

    /**
     * Debian's mosquitto on a free loopback port, and a state file whose server names that port for MQTT. What it
     * logs (-v) tells when a client has subscribed to a topic.
     */
    public static final class Broker implements AutoCloseable {
        private final Process process;
        private final int port;
        private final StringBuffer log = new StringBuffer();

        private Broker(Process process, int port) {
            this.process = process;
            this.port = port;
            Thread reader = new Thread(() -> {
                try (java.io.BufferedReader in = new java.io.BufferedReader(
                        new java.io.InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        log.append(line).append('\n');
                    }
                } catch (IOException ignored) {
                    // the broker has ended
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        public static Broker start() throws Exception {
            int port;
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = s.getLocalPort();
            }
            // Without a configuration file mosquitto 2 listens on the loopback only and lets clients in.
            Process p = new ProcessBuilder("mosquitto", "-v", "-p", String.valueOf(port)).redirectErrorStream(true).start();
            AppSession.waitUntil(() -> {
                try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }, "mosquitto did not start");
            return new Broker(p, port);
        }

        /** Lets the server write its first state into stateFile, then points its MQTT configuration at this broker. */
        public File serverStateFile(File stateFile) throws IOException {
            AppServer.start(0, stateFile).stop();
            JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            state.getAsJsonObject("config").getAsJsonObject("mqtt").addProperty("port", String.valueOf(port));
            Files.write(stateFile.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
            return stateFile;
        }

        /** Waits for a client (the app, some time after its login) to have subscribed to topic. */
        public void waitForSubscription(String topic) {
            AppSession.waitUntil(() -> log.indexOf("\t" + topic + " (QoS") >= 0, "nobody subscribed to " + topic);
        }

        @Override
        public void close() throws Exception {
            process.destroy();
            process.waitFor();
        }
    }
}
