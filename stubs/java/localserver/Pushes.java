/*
 * Part of the stand-in for the app's own server (see AppServer): the pushes that the real server sends over MQTT.
 * They go through the broker that the served config names ("mqtt" host and port; "{host}" there is this
 * machine's loopback), on the user's topic <mqttTopic>/<platformCode>/user/<userId>, in the shape that the
 * app's handlers read: {"type": <code>, "time": <ms>, "data": {...}}. They are published one after another on a
 * thread of their own, so a route answers without waiting for the broker; a push that can't be published is
 * lost (and printed), as one to a broker that is down would be.
 */
package localserver;

import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Pushes {
    private final AppServer server;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "localserver-pushes");
        t.setDaemon(true);
        return t;
    });
    private MqttClient client;

    Pushes(AppServer server) {
        this.server = server;
    }

    /** Sends the push of the given type with data (a bean, map or JSON tree) to the user's topic. */
    void toUser(long userId, int type, Object data) {
        String topic, uri;
        synchronized (server) {
            JsonObject api = server.state.config.getAsJsonObject("api");
            JsonObject mqtt = server.state.config.getAsJsonObject("mqtt");
            topic = api.get("mqttTopic").getAsString() + "/" + api.get("platformCode").getAsString() + "/user/" + userId;
            String host = mqtt.get("host").getAsString();
            uri = "tcp://" + (host.contains("{") ? "127.0.0.1" : host) + ":" + mqtt.get("port").getAsString();
        }
        JsonObject message = AppServer.obj("type", type, "time", System.currentTimeMillis());
        message.add("data", AppServer.GSON.toJsonTree(data));
        byte[] payload = message.toString().getBytes(StandardCharsets.UTF_8);
        sender.execute(() -> {
            try {
                connected(uri).publish(topic, payload, 1, false);
            } catch (MqttException e) {
                System.err.println("push " + type + " to user " + userId + " not sent: " + e);
            }
        });
    }

    private synchronized MqttClient connected(String uri) throws MqttException {
        if (client != null && (!client.getServerURI().equals(uri) || !client.isConnected())) {
            close();
        }
        if (client == null) {
            MqttClient c = new MqttClient(uri, "localserver-" + AppServer.randomToken().substring(0, 8),
                    new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setConnectionTimeout(5);
            c.connect(options);
            client = c;
        }
        return client;
    }

    private void close() {
        try {
            client.disconnect();
            client.close();
        } catch (MqttException ignored) {
            // a broker gone away leaves nothing to close
        }
        client = null;
    }

    /** Stops sending (what was queued is dropped) and leaves the broker. */
    void stop() {
        sender.shutdownNow();
        synchronized (this) {
            if (client != null) {
                close();
            }
        }
    }
}
