package com.evdarex.datacenter.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdarex.sliao.VoiceSocialApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.AppServer;
import testing.AppSession;

/**
 * Job 99: realtime push. After the login the app connects to the MQTT broker the server names (/api/user/mqtt)
 * and subscribes to the user's topic; a token-invalid notice published there for the app's token logs it out
 * with the outdated-login tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.mqttpush")
public class VerifyRepositoryJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job99TokenInvalidPushOnTheUserTopicLogsOut() throws Exception {
        try (Broker broker = Broker.start()) {
            File state = broker.serverStateFile(folder.newFile("server-state.json"));
            try (AppSession app = AppSession.start(state)) {
                app.loginNewUser("13800139901");
                String token = SelfRepository.getInstance().getSelfTokenFromLocal();
                String topic = "local/local/user/" + SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                broker.publishUntil(topic, "{\"type\":0,\"data\":{\"tokens\":[\"" + token + "\"]}}",
                        () -> !VerifyRepository.getInstance().isLogined(), "the push did not log the app out");
                assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_login_tip_outdated),
                        ShadowToast.getTextOfLatestToast());
                assertFalse(VerifyRepository.getInstance().isLogined());
            }
        }
    }

    /** Debian's mosquitto on a free loopback port, and a state file whose server names that port for MQTT. */
    public static final class Broker implements AutoCloseable {
        private final Process process;
        private final int port;
        private final MqttClient publisher;

        private Broker(Process process, int port) throws MqttException {
            this.process = process;
            this.port = port;
            publisher = new MqttClient("tcp://127.0.0.1:" + port, "test-publisher", new MemoryPersistence());
            publisher.connect();
        }

        public static Broker start() throws Exception {
            int port;
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = s.getLocalPort();
            }
            // Without a configuration file mosquitto 2 listens on the loopback only and lets clients in.
            Process p = new ProcessBuilder("mosquitto", "-p", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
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

        public void publish(String topic, String message) throws MqttException {
            publisher.publish(topic, message.getBytes(StandardCharsets.UTF_8), 1, false);
        }

        /** Publishes message every half second (the app subscribes some time after the login) until done holds. */
        public void publishUntil(String topic, String message, java.util.function.BooleanSupplier done, String failure)
                throws MqttException {
            long end = System.currentTimeMillis() + AppSession.TIMEOUT_MS;
            while (System.currentTimeMillis() < end) {
                publish(topic, message);
                for (int i = 0; i < 25; i++) {
                    AppSession.idle();
                    if (done.getAsBoolean()) {
                        return;
                    }
                }
            }
            throw new AssertionError(failure);
        }

        @Override
        public void close() throws Exception {
            try {
                publisher.disconnect();
                publisher.close();
            } finally {
                process.destroy();
                process.waitFor();
            }
        }
    }
}
