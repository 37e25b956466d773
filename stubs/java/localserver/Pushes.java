/*
 * Part of the stand-in for the app's own server (see AppServer): the pushes that the real server sends over MQTT.
 * They go through the broker that the served config names ("mqtt" host and port; "{host}" there is this
 * machine's loopback), on the user's topic <mqttTopic>/<platformCode>/user/<userId>, in the shape that the
 * app's handlers read: {"type": <code>, "time": <ms>, "data": {...}}. They are published one after another on a
 * thread of their own, so a route answers without waiting for the broker; a push that can't be published is
 * lost (and printed), as one to a broker that is down would be. Below the publisher: the pushes the routes cause
 * (a visit, a moment's like, comment or reply, a level reached, a token replaced) and the operators' route
 * /sys/operator/push for those the operators cause; README.md lists which route sends which.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Pushes {
    static final int TYPE_TOKEN_INVALID = 0;
    static final int TYPE_INTERACTIVE_LIKE_MOMENT = 1019;
    static final int TYPE_INTERACTIVE_COMMENT = 1020;
    static final int TYPE_INTERACTIVE_REPLY_COMMENT = 1021;
    static final int TYPE_INTERACTIVE_REPLY_REPLY = 1022;
    static final int TYPE_VISIT = 1023;
    static final int TYPE_LEVEL_CHANGED = 1001003;
    static final int TYPE_CHARM_LEVEL_CHANGED = 1001004;
    static final int TYPE_INTIMACY_LEVEL_UP = 1001012;
    static final int TYPE_ROOM_SEND_GIFT = 4000;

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

    // ------------------------------------------------------------------ what the routes cause

    /** A login elsewhere: the token the user had is no longer valid (the app holding it logs out). */
    void tokenReplaced(AppServer.User u, String oldToken) {
        if (oldToken != null && !oldToken.equals(u.token)) {
            toUser(u.id, TYPE_TOKEN_INVALID, AppServer.obj("tokens", new String[]{oldToken}));
        }
    }

    /** A visit to another user's homepage: the notice to the visited user. */
    void visited(AppServer.User visitor, long targetId) {
        toUser(targetId, TYPE_VISIT, AppServer.obj("user", server.userInfo(visitor)));
    }

    /** A like of a moment: the interaction notice to its author, unless they turned moment notices off. */
    void momentLiked(AppServer.User liker, JsonObject moment) {
        interaction(liker, moment.get("userId").getAsLong(), TYPE_INTERACTIVE_LIKE_MOMENT,
                AppServer.obj("contentId", moment.get("id").getAsLong()));
    }

    /** A comment on a moment: the interaction notice to its author. */
    void momentCommented(AppServer.User commenter, JsonObject moment, long commentId) {
        interaction(commenter, moment.get("userId").getAsLong(), TYPE_INTERACTIVE_COMMENT,
                AppServer.obj("contentId", moment.get("id").getAsLong(), "commentId", commentId));
    }

    /**
     * A reply: the interaction notice to the author of what it answers, a comment (replyTo is the comment) or an
     * earlier reply.
     */
    void replied(AppServer.User replier, JsonObject comment, JsonObject replyTo, long replyId) {
        long contentId = comment.get("contentId").getAsLong();
        if (replyTo == comment) {
            interaction(replier, comment.get("userId").getAsLong(), TYPE_INTERACTIVE_REPLY_COMMENT, AppServer.obj(
                    "contentId", contentId, "commentId", comment.get("id").getAsLong(), "replyId", replyId));
        } else {
            interaction(replier, replyTo.get("userId").getAsLong(), TYPE_INTERACTIVE_REPLY_REPLY, AppServer.obj(
                    "contentId", contentId, "replyId", replyId, "srcReplyId", replyTo.get("id").getAsLong()));
        }
    }

    private void interaction(AppServer.User from, long toId, int type, JsonObject data) {
        AppServer.User to = server.userById(toId);
        if (to != null && to != from && to.contentNotification) {
            data.add("user", server.userInfo(from));
            toUser(toId, type, data);
        }
    }

    /**
     * After a change of the user's coins: the wealth level follows the coins spent (coin 1 taken), the charm level
     * the income received (coin 2 added), each the highest level of the served level / charm config whose exp they
     * reach. A level only rises; each rise is pushed (the app shows its level-up popup).
     */
    void coinsChanged(AppServer.User u) {
        long[] experience = experience(server, u.id);
        long spent = experience[0];
        long received = experience[1];
        int level = level(server.state.config.getAsJsonObject("level").getAsJsonArray("exps"), "exp", spent);
        if (level > u.level) {
            u.level = level;
            toUser(u.id, TYPE_LEVEL_CHANGED, AppServer.obj("level", level));
        }
        int charmLevel = level(server.state.config.getAsJsonObject("charm").getAsJsonArray("exps"), "exp", received);
        if (charmLevel > u.charmLvl) {
            u.charmLvl = charmLevel;
            toUser(u.id, TYPE_CHARM_LEVEL_CHANGED, AppServer.obj("charmLevel", charmLevel));
        }
    }

    /**
     * The user's experience, from one pass over the coin log: {the coins spent (coin 1 taken), for the wealth level;
     * the income received (coin 2 added), for the charm level}.
     */
    static long[] experience(AppServer server, long userId) {
        long spent = 0;
        long received = 0;
        for (JsonElement e : server.table("coin_logs")) {
            JsonObject log = e.getAsJsonObject();
            long num = log.get("num").getAsLong();
            if (log.get("userId").getAsLong() == userId) {
                String coinId = log.get("coinId").getAsString();
                spent += WalletRoutes.COIN.equals(coinId) && num < 0 ? -num : 0;
                received += WalletRoutes.INCOME.equals(coinId) && num > 0 ? num : 0;
            }
        }
        return new long[]{spent, received};
    }

    /**
     * A gift: the sender gives the receiver intimacy (its price times the served intimacyRatio, table "intimacy");
     * when the two users' intimacy reaches a higher level of the served intimacy config, both are told, each with
     * the other user and the intimacy now.
     */
    void giftSent(AppServer.User from, AppServer.User to, long cost) {
        JsonArray levels = server.state.config.getAsJsonObject("intimacy").getAsJsonArray("levels");
        double before = UserRoutes.intimacy(server, from.id, to.id);
        double value = cost * server.state.config.getAsJsonObject("api").get("intimacyRatio").getAsDouble();
        server.table("intimacy").add(AppServer.obj("userId", from.id, "targetId", to.id, "value", value,
                "time", System.currentTimeMillis()));
        double after = before + value;
        if (level(levels, "intimacy", after) > level(levels, "intimacy", before)) {
            toUser(from.id, TYPE_INTIMACY_LEVEL_UP, AppServer.obj("userId", to.id, "intimacy", after));
            toUser(to.id, TYPE_INTIMACY_LEVEL_UP, AppServer.obj("userId", from.id, "intimacy", after));
        }
    }

    /**
     * A gift sent on a call room's panel (the send's type 1; 0 is a private chat's): the room's gift notice to the
     * receiver, whose call room shows its banner and effect (the sender's app shows its own without a push).
     */
    void roomGift(String type, AppServer.User from, AppServer.User to, long giftId, int num, JsonElement price) {
        if ("1".equals(type)) {
            toUser(to.id, TYPE_ROOM_SEND_GIFT, AppServer.obj("sender", server.userInfo(from), "receiver", server.userInfo(to),
                    "gift", AppServer.obj("id", giftId), "amount", num, "price", price, "lottery", 0));
        }
    }

    /** The highest level of levels ({level, <key>}) whose key value is reached (0 when none is). */
    static int level(JsonArray levels, String key, double value) {
        int found = 0;
        for (JsonElement e : levels) {
            JsonObject l = e.getAsJsonObject();
            if (value >= l.get(key).getAsDouble()) {
                found = Math.max(found, l.get("level").getAsInt());
            }
        }
        return found;
    }

    /**
     * The operators' route: /sys/operator/push sends the push of the given type (userId, type, data: its JSON
     * object) to the user, for what the operators cause themselves (a prompt 1001014, a system notice 1001000, a
     * recommended call 1001009, a recommended video call 1001008, a medal 1001006, an invitation reward 1001005, ...).
     */
    static void register(AppServer s) {
        s.routes.put("/sys/operator/push", r -> {
            AppServer.User u = s.userById(Long.parseLong(r.required("userId")));
            if (u == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "用户不存在");
            }
            String data = r.param("data");
            s.pushes.toUser(u.id, Integer.parseInt(r.required("type")),
                    data == null ? new JsonObject() : com.google.gson.JsonParser.parseString(data));
            return new JsonObject();
        });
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
