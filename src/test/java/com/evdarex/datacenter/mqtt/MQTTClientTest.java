package com.evdarex.datacenter.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.MQTTEvent;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import testing.AppSession;

/**
 * The MQTT client of job 99 (the job itself, with the server's pushes, is VerifyRepositoryJobTest), against Debian's
 * mosquitto broker on the loopback. A connected client subscribes to the user topic, and what arrives (here what the
 * client sends itself) is posted on the client's bus under the topic without its trailing slash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MQTTClientTest {
    private Process broker;
    private int port;

    public static class Received {
        final List<MQTTEvent> events = new ArrayList<>();

        @Subscribe
        public void on(MQTTEvent event) {
            events.add(event);
        }
    }

    @Before
    public void startBroker() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        // Without a configuration file mosquitto 2 listens on the loopback only and lets clients in.
        broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        AppSession.waitUntil(() -> {
            try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, "mosquitto did not start");
    }

    @After
    public void stopBroker() throws Exception {
        if (broker != null) {
            broker.destroy();
            broker.waitFor();
        }
    }

    @Test
    public void connectsSubscribesAndPostsArrivingMessages() {
        Utils.init(RuntimeEnvironment.getApplication());
        MQTTClient client = new MQTTClient();
        Received received = new Received();
        client.getEventBus().register(received);
        List<String> connect = new ArrayList<>();
        client.connect(InetAddress.getLoopbackAddress().getHostAddress(), String.valueOf(port), "test-100001",
                "100001", "token", true, "token", 0, new MQTTClient.MQTTConnectListener() {
                    @Override
                    public void onSuccess() {
                        connect.add("ok");
                    }

                    @Override
                    public void onFailed(int errorCode, String error) {
                        connect.add("failed " + errorCode);
                    }
                });
        AppSession.waitUntil(() -> !connect.isEmpty(), "no connect answer");
        assertEquals(List.of("ok"), connect);
        assertTrue(client.isConnected());

        List<String> subscribed = new ArrayList<>();
        client.subscribe(new MQTTClient.TopicInfo("qiyu/local/user/public/#", MQTTClient.TOPIC_TYPE_READ, 1),
                listener(subscribed));
        AppSession.waitUntil(() -> !subscribed.isEmpty(), "no subscribe answer");

        client.send("qiyu/local/user/public/", "{\"type\":1}", 1, listener(new ArrayList<>()));
        AppSession.waitUntil(() -> !received.events.isEmpty(), "no message arrived");
        assertEquals("qiyu/local/user/public", received.events.get(0).getTopic());
        assertEquals("{\"type\":1}", received.events.get(0).getMessage());

        List<String> again = new ArrayList<>();
        client.connect(InetAddress.getLoopbackAddress().getHostAddress(), String.valueOf(port), "x", "x", "x", true, "x", 0,
                new MQTTClient.MQTTConnectListener() {
                    @Override
                    public void onSuccess() {
                        again.add("ok");
                    }

                    @Override
                    public void onFailed(int errorCode, String error) {
                        again.add("failed " + errorCode);
                    }
                });
        assertEquals(List.of("failed " + MQTTClient.CONNECT_CODE_CONNECTION_ALREADY_EXIST), again);

        client.destroy();
        assertTrue(!client.isConnected());
    }

    private static IMqttActionListener listener(List<String> answers) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                answers.add("ok");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                answers.add("failed");
            }
        };
    }
}
