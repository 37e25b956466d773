/*
 * Part of the stand-in for the app's own server (see AppServer): the IM service (Tencent IM) that the app's
 * IM SDK stand-in (stubs/java/com/tencent/imsdk) talks to, and that the app's server itself sends through. It
 * keeps the messages in table "im_messages", each in the shape of the service's REST API (MsgSeq, MsgId,
 * From_Account, To_Account or GroupId, MsgTime, MsgRandom, MsgBody, CloudCustomData, OnlineOnlyFlag) with the
 * users it reaches ("to": the receivers and the sender; "deleted": those who deleted it; "revoked"); what the
 * clients must learn besides (a group dismissed, a message revoked) in "im_events" (seq, userId, event, GroupId or
 * MsgId); how far each user read each conversation in "im_reads" (userId, conversation, seq). IM accounts are
 * <platformCode>_<userId> ("administrator" for the server); a caller is the account with its UserSig (query
 * identifier and usersig, as the SDK logs in with the chat/loginInfo password) or a user's token (authorization).
 * Groups are the server's records: a family's group <platformCode>_family_<id> holds its members and visitors, the
 * square (config hall.worldChatRoom) who joined the world channel; a square message is also kept in
 * "world_messages" as the service's after-send callback reports it. The server's own sends: a gift's message
 * (1000017) to both users, or (1000022) to the group it was sent in, the greetings of an auto-greet run
 * (1000025-1000027) and the run's end (push 1001007).
 * A user's send is checked first, as the service and the app's server do (check): a receiver who blocked the
 * sender (20007), a sender muted in a family (10017), the operators' rules of config "imSend" (needs: the
 * certification a sender of a gender must have, 120002-120004/120010; greetLimit: greetings a day, 120005;
 * videoRefuseLimit: video calls refused a day, 120006) and the served hall.unreadMessageCount (-1); then a male sender
 * pays the receiver's message price (callSettings general; 120001 when the coins don't pay it).
 */
package localserver;

import static localserver.AppServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

final class ImRoutes {
    static final int ERR_USERSIG = 70003, ERR_GROUP_NOT_FOUND = 10010, ERR_NOT_MEMBER = 10007, ERR_NO_ACCOUNT = 20003;
    static final int TYPE_GIFT = 1000017, TYPE_GROUP_GIFT = 1000022, TYPE_GREET_TEXT = 1000025, TYPE_GREET_AUDIO = 1000026, TYPE_GREET_IMAGE = 1000027;
    static final int PUSH_AUTO_GREET_STOPPED = 1001007;
    static final int ERR_NOT_ENOUGH_MONEY = 120001, ERR_IN_BLACKLIST = 20007, ERR_SHUT_UP = 10017, ERR_REAL_PERSON = 120002, ERR_REAL_NAME = 120003,
            ERR_REAL_PERSON_OR_VOICE = 120004, ERR_GREET_LIMIT = 120005, ERR_VIDEO_REFUSE_LIMIT = 120006, ERR_WECHAT = 120010,
            ERR_UNREAD_LIMIT = -1;
    /** An auto-greet run greets one user at each step, this long apart, and ends when nobody is left to greet. */
    static final long GREET_STEP_MS = 8000;

    private ImRoutes() {
    }

    static void register(AppServer s) {
        // the operators' rules of a user's send (see check), none at first
        if (!s.state.config.has("imSend")) {
            s.state.config.add("imSend", obj("greetLimit", 0, "videoRefuseLimit", 0, "needs", new JsonObject()));
        }
        if (!s.state.config.getAsJsonObject("hall").has("unreadMessageCount")) {
            s.state.config.getAsJsonObject("hall").addProperty("unreadMessageCount", 0);
        }
        // the auto-greet runs that were going on when the server stopped go on
        for (JsonObject run : UserRoutes.all(s, "greets", o -> true)) {
            AppServer.User u = s.userById(run.get("userId").getAsLong());
            if (u != null) {
                greetRun(s, u, run);
            }
        }
        // the service's REST sends: one to one (To_Account) and to a group (GroupId)
        s.routes.put("/sys/im/v4/openim/sendmsg", r -> send(s, check(s, caller(s, r), body(r)), body(r)));
        s.routes.put("/sys/im/v4/group_open_http_svc/send_group_msg", r -> send(s, check(s, caller(s, r), body(r)), body(r)));
        // what reached the caller after seq `since` (0: everything kept; the square and online-only messages only live)
        s.routes.put("/sys/im/sync", r -> {
            AppServer.User u = caller(s, r);
            long since = r.param("since") == null ? 0 : Long.parseLong(r.param("since"));
            JsonArray messages = new JsonArray();
            String files = s.config("api", AppServer.host(r)).getAsJsonObject().get("fileServerUrl").getAsString();
            for (JsonObject m : UserRoutes.all(s, "im_messages", m -> m.get("MsgSeq").getAsLong() > since
                    && has(m, "to", u.id) && !has(m, "deleted", u.id))) {
                if (since == 0 && (m.get("OnlineOnlyFlag").getAsInt() == 1 || worldRoom(s).equals(str(m, "GroupId")))) {
                    continue;
                }
                JsonObject o = m.deepCopy();
                o.remove("to");
                o.remove("deleted");
                AppServer.User from = userOf(s, o.get("From_Account").getAsString());
                o.addProperty("Nick", from == null ? null : from.nickName);
                // the portrait's address, the served fileServerUrl joined to its path as the app's ImageLoader does
                String face = from == null ? null : from.portrait;
                if (face != null && !face.isEmpty() && !face.startsWith("http")) {
                    face = files.replaceAll("/$", "") + "/" + face.replaceAll("^/", "");
                }
                o.addProperty("FaceUrl", face);
                messages.add(o);
            }
            return obj("seq", s.state.nextId - 1, "messages", messages,
                    "events", UserRoutes.all(s, "im_events", e -> e.get("seq").getAsLong() > since && UserRoutes.is(e, "userId", u.id)),
                    "reads", UserRoutes.all(s, "im_reads", e -> UserRoutes.is(e, "userId", u.id)));
        });
        s.routes.put("/sys/im/read", r -> {
            AppServer.User u = caller(s, r);
            String conversation = r.required("conversation");
            JsonObject read = UserRoutes.first(s, "im_reads", e -> UserRoutes.is(e, "userId", u.id) && conversation.equals(str(e, "conversation")));
            if (read == null) {
                s.table("im_reads").add(read = obj("userId", u.id, "conversation", conversation, "seq", 0));
            }
            read.addProperty("seq", Math.max(read.get("seq").getAsLong(), Long.parseLong(r.required("seq"))));
            return new JsonObject();
        });
        // deleted for the caller: the messages named (MsgIds), or all of a conversation
        s.routes.put("/sys/im/delete", r -> {
            AppServer.User u = caller(s, r);
            String account = account(s, u.id);
            JsonArray ids = body(r).has("MsgIds") ? body(r).getAsJsonArray("MsgIds") : new JsonArray();
            String conversation = r.param("conversation");
            for (JsonObject m : UserRoutes.all(s, "im_messages", m -> has(m, "to", u.id))) {
                if (ids.contains(m.get("MsgId")) || conversation != null && conversation.equals(conversationOf(m, account))) {
                    m.getAsJsonArray("deleted").add(u.id);
                }
            }
            return new JsonObject();
        });
        s.routes.put("/sys/im/revoke", r -> {
            AppServer.User u = caller(s, r);
            String id = r.required("MsgId");
            JsonObject m = UserRoutes.first(s, "im_messages", o -> id.equals(str(o, "MsgId")));
            if (m == null || !account(s, u.id).equals(str(m, "From_Account"))) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "message not found");
            }
            m.addProperty("revoked", true);
            UserRoutes.all(s, "world_messages", w -> UserRoutes.is(w, "id", m.get("MsgSeq").getAsLong())).forEach(w -> w.addProperty("recall", true));
            for (JsonElement to : m.getAsJsonArray("to")) {
                s.table("im_events").add(obj("seq", s.state.nextId++, "userId", to.getAsLong(), "event", "revoke", "MsgId", id));
            }
            return new JsonObject();
        });
        // a file of a message (an image, a voice), base64 in "data": kept with the uploads, served under /files/
        s.routes.put("/sys/im/upload", r -> {
            AppServer.User u = caller(s, r);
            String path = "im/" + u.id + "/" + (s.state.nextId++) + "-" + r.required("name").replaceAll("[^A-Za-z0-9._-]", "_");
            byte[] bytes = Base64.getDecoder().decode(r.required("data"));
            java.io.File file = new java.io.File(s.filesDir, path);
            file.getParentFile().mkdirs();
            try {
                Files.write(file.toPath(), bytes);
            } catch (java.io.IOException e) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, e.toString());
            }
            AppServer.Upload up = new AppServer.Upload();
            up.userId = u.id;
            up.fileName = r.param("name");
            up.contentType = r.param("contentType");
            up.size = bytes.length;
            up.time = System.currentTimeMillis();
            s.state.uploads.put(path, up);
            return obj("url", r.base + "/files/" + path);
        });
    }

    /** The JSON object the request carries (a form's fields when it carries none). */
    static JsonObject body(AppServer.Request r) {
        return r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : AppServer.GSON.toJsonTree(r.params).getAsJsonObject();
    }

    /** The account calling: the IM account with its UserSig, or the user of the token. */
    static AppServer.User caller(AppServer s, AppServer.Request r) throws AppServer.ApiError {
        String identifier = r.param("identifier");
        if (identifier == null) {
            return r.user();
        }
        AppServer.User u = userOf(s, identifier);
        if (u == null || u.imPassword == null || !u.imPassword.equals(r.param("usersig"))) {
            throw new AppServer.ApiError(ERR_USERSIG, "usersig invalid");
        }
        return u;
    }

    static String account(AppServer s, long userId) {
        return s.state.config.getAsJsonObject("api").get("platformCode").getAsString() + "_" + userId;
    }

    static AppServer.User userOf(AppServer s, String account) {
        String prefix = s.state.config.getAsJsonObject("api").get("platformCode").getAsString() + "_";
        return account.startsWith(prefix) && account.substring(prefix.length()).matches("\\d+")
                ? s.userById(Long.parseLong(account.substring(prefix.length()))) : null;
    }

    static String worldRoom(AppServer s) {
        return s.state.config.getAsJsonObject("hall").get("worldChatRoom").getAsString();
    }

    /** The members of a group, as the server records them; null for a group that does not exist. */
    static Set<Long> members(AppServer s, String groupId) {
        Set<Long> ids = new LinkedHashSet<>();
        String family = s.state.config.getAsJsonObject("api").get("platformCode").getAsString() + "_family_";
        if (groupId.equals(worldRoom(s))) {
            UserRoutes.all(s, "world_members", o -> true).forEach(m -> ids.add(m.get("userId").getAsLong()));
        } else if (groupId.startsWith(family) && groupId.substring(family.length()).matches("\\d+")) {
            long id = Long.parseLong(groupId.substring(family.length()));
            if (UserRoutes.first(s, "families", f -> UserRoutes.is(f, "id", id)) == null) {
                return null;
            }
            MessageRoutes.members(s, id).forEach(m -> ids.add(m.get("userId").getAsLong()));
            UserRoutes.all(s, "family_visitors", v -> UserRoutes.is(v, "familyId", id)).forEach(v -> ids.add(v.get("userId").getAsLong()));
        } else {
            return null;
        }
        return ids;
    }

    /**
     * Keeps a message of from (To_Account or GroupId, MsgBody, CloudCustomData, MsgRandom, OnlineOnlyFlag, MsgId when
     * the sender gave it one) for the receiver(s) and the sender, and answers its seq, time and id.
     */
    static JsonObject send(AppServer s, AppServer.User from, JsonObject msg) throws AppServer.ApiError {
        return send(s, from, msg, true);
    }

    static JsonObject send(AppServer s, AppServer.User from, JsonObject msg, boolean toSender) throws AppServer.ApiError {
        Set<Long> to = new LinkedHashSet<>();
        String groupId = str(msg, "GroupId");
        if (groupId != null) {
            Set<Long> members = members(s, groupId);
            if (members == null) {
                throw new AppServer.ApiError(ERR_GROUP_NOT_FOUND, "group not found");
            }
            if (!members.contains(from.id)) {
                throw new AppServer.ApiError(ERR_NOT_MEMBER, "not a member of the group");
            }
            to.addAll(members);
        } else {
            AppServer.User receiver = msg.has("To_Account") ? userOf(s, msg.get("To_Account").getAsString()) : null;
            if (receiver == null) {
                throw new AppServer.ApiError(ERR_NO_ACCOUNT, "account not found");
            }
            to.add(receiver.id);
        }
        if (toSender) {
            to.add(from.id);
        } else {
            to.remove(from.id);
        }
        if (!msg.has("MsgBody") || !msg.get("MsgBody").isJsonArray()) {
            throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "missing MsgBody");
        }
        long seq = s.state.nextId++;
        String id = str(msg, "MsgId");
        if (id == null || UserRoutes.first(s, "im_messages", m -> id.equals(str(m, "MsgId"))) != null) {
            msg.addProperty("MsgId", seq + "-" + AppServer.randomToken().substring(0, 8));
        }
        JsonObject m = obj("MsgSeq", seq, "MsgId", msg.get("MsgId"), "From_Account", account(s, from.id),
                "MsgTime", System.currentTimeMillis() / 1000, "MsgRandom", msg.has("MsgRandom") ? msg.get("MsgRandom") : seq,
                "MsgBody", msg.get("MsgBody"), "CloudCustomData", msg.has("CloudCustomData") ? msg.get("CloudCustomData") : null,
                "OnlineOnlyFlag", msg.has("OnlineOnlyFlag") ? msg.get("OnlineOnlyFlag").getAsInt() : 0,
                "to", to, "deleted", new JsonArray(), "revoked", false);
        m.addProperty(groupId != null ? "GroupId" : "To_Account", groupId != null ? groupId : msg.get("To_Account").getAsString());
        s.table("im_messages").add(m);
        if (worldRoom(s).equals(groupId)) {
            s.table("world_messages").add(obj("id", seq, "content", obj("CallbackCommand", "Group.CallbackAfterSendMsg",
                    "GroupId", groupId, "From_Account", m.get("From_Account"), "Operator_Account", m.get("From_Account"),
                    "MsgSeq", seq, "MsgTime", m.get("MsgTime"), "Random", m.get("MsgRandom"), "OnlineOnlyFlag", m.get("OnlineOnlyFlag"),
                    "MsgBody", m.get("MsgBody"), "CloudCustomData", m.get("CloudCustomData"))));
        }
        return obj("MsgSeq", seq, "MsgTime", m.get("MsgTime"), "MsgId", m.get("MsgId"));
    }

    /**
     * A user's message (To_Account or GroupId) checked before it goes through: refused (ApiError, the code the app
     * reads back) when the sender is muted in the family of the group, the receiver blocked the sender, the sender
     * lacks a certification the operators ask of the sender's gender, or a limit of limit() holds; answers the sender.
     */
    static AppServer.User check(AppServer s, AppServer.User from, JsonObject msg) throws AppServer.ApiError {
        String groupId = str(msg, "GroupId");
        String family = s.state.config.getAsJsonObject("api").get("platformCode").getAsString() + "_family_";
        if (groupId != null && groupId.startsWith(family) && groupId.substring(family.length()).matches("\\d+")) {
            long id = Long.parseLong(groupId.substring(family.length()));
            JsonObject f = UserRoutes.first(s, "families", o -> UserRoutes.is(o, "id", id));
            JsonObject m = MessageRoutes.member(s, id, from.id);
            JsonObject v = m != null ? null : UserRoutes.first(s, "family_visitors",
                    o -> UserRoutes.is(o, "familyId", id) && UserRoutes.is(o, "userId", from.id));
            JsonObject record = m != null ? m : v;
            if (record != null && record.has("shutUpTime") && record.get("shutUpTime").getAsLong() > System.currentTimeMillis()
                    || v != null && f != null && f.has("isShutUpVisitor") && f.get("isShutUpVisitor").getAsBoolean()) {
                throw new AppServer.ApiError(ERR_SHUT_UP, "muted in the group");
            }
        }
        AppServer.User to = groupId == null && msg.has("To_Account") ? userOf(s, msg.get("To_Account").getAsString()) : null;
        if (to == null) {
            return from;
        }
        if (UserRoutes.first(s, "blocks", o -> UserRoutes.is(o, "userId", to.id) && UserRoutes.is(o, "targetId", from.id)) != null) {
            throw new AppServer.ApiError(ERR_IN_BLACKLIST, "in the receiver's blacklist");
        }
        JsonObject needs = s.state.config.getAsJsonObject("imSend").getAsJsonObject("needs");
        for (String need : needs.keySet()) {
            int gender = needs.get(need).getAsInt();
            boolean voice = UserRoutes.first(s, "voices", o -> UserRoutes.is(o, "userId", from.id)) != null;
            boolean wechat = UserRoutes.first(s, "wechats", o -> UserRoutes.is(o, "userId", from.id)) != null;
            int code = need.equals("realName") && !from.certified ? ERR_REAL_NAME : need.equals("realPerson") && !from.realPerson
                    ? ERR_REAL_PERSON : need.equals("realPersonOrVoice") && !from.realPerson && !voice ? ERR_REAL_PERSON_OR_VOICE
                    : need.equals("wechat") && !wechat ? ERR_WECHAT : 0;
            if (code != 0 && (gender == 2 || gender == from.gender)) {
                throw new AppServer.ApiError(code, "needs " + need);
            }
        }
        int limit = limit(s, from, to);
        if (limit != 0) {
            throw new AppServer.ApiError(limit, "limited");
        }
        // the receiver's price of a message (a host's general price), which a man pays (the app shows it to a man's
        // input only) and the receiver earns
        JsonObject prices = from.gender != 1 ? null : UserRoutes.first(s, "callSettings", o -> UserRoutes.is(o, "userId", to.id));
        long price = prices == null ? 0 : prices.get("general").getAsLong();
        boolean custom = msg.has("MsgBody") && msg.get("MsgBody").toString().contains("TIMCustomElem");
        if (price > 0 && !custom) {
            if (WalletRoutes.coins(from, WalletRoutes.COIN) < price) {
                throw new AppServer.ApiError(ERR_NOT_ENOUGH_MONEY, "not enough coins");
            }
            WalletRoutes.change(s, from, WalletRoutes.COIN, -price, WalletRoutes.DEFAULT, "私信消费");
            WalletRoutes.change(s, to, WalletRoutes.INCOME, price, WalletRoutes.USER_CHAT_INCOME, "私信收入");
        }
        return from;
    }

    /**
     * The limit that keeps from from writing to to, or 0: the video calls from refused today reached the operators'
     * videoRefuseLimit (ERR_VIDEO_REFUSE_LIMIT); or, to a user from has no chat with (a greeting), a woman's unread
     * one-to-one messages reached the served hall.unreadMessageCount (ERR_UNREAD_LIMIT), or the other users from
     * greeted today (first messages and heartbeats) reached the operators' greetLimit (ERR_GREET_LIMIT). 0: no limit.
     */
    static int limit(AppServer s, AppServer.User from, AppServer.User to) {
        JsonObject rules = s.state.config.getAsJsonObject("imSend");
        String today = WalletRoutes.day(System.currentTimeMillis());
        int refuses = rules.get("videoRefuseLimit").getAsInt();
        if (refuses > 0 && refused(s, from) >= refuses) {
            return ERR_VIDEO_REFUSE_LIMIT;
        }
        if (talked(s, from, to)) {
            return 0;
        }
        int unread = s.state.config.getAsJsonObject("hall").get("unreadMessageCount").getAsInt();
        if (from.gender == 0 && unread > 0 && unread(s, from) >= unread) {
            return ERR_UNREAD_LIMIT;
        }
        Set<Long> greeted = greeted(s, from, today);
        return greetsUsed(s, greeted) && !greeted.contains(to.id) ? ERR_GREET_LIMIT : 0;
    }

    /** The video calls u refused today. */
    static int refused(AppServer s, AppServer.User u) {
        String today = WalletRoutes.day(System.currentTimeMillis());
        return UserRoutes.all(s, "calls", c -> UserRoutes.is(c, "toUserId", u.id) && c.get("type").getAsInt() == 2
                && "refused".equals(str(c, "state")) && today.equals(WalletRoutes.day(c.get("time").getAsLong()))).size();
    }

    /** Whether the users greeted (by one user today) reached the operators' greetLimit (0: no limit). */
    static boolean greetsUsed(AppServer s, Set<Long> greeted) {
        int greets = s.state.config.getAsJsonObject("imSend").get("greetLimit").getAsInt();
        return greets > 0 && greeted.size() >= greets;
    }

    /** The users u greeted on day (yyyyMMdd): sent a heartbeat, or the first one-to-one message between them. */
    static Set<Long> greeted(AppServer s, AppServer.User u, String day) {
        Set<Long> seen = new LinkedHashSet<>(), greeted = new LinkedHashSet<>();
        String account = account(s, u.id);
        for (JsonObject m : UserRoutes.all(s, "im_messages", m -> m.has("To_Account")
                && (account.equals(str(m, "From_Account")) || account.equals(str(m, "To_Account"))))) {
            AppServer.User other = userOf(s, conversationOf(m, account).substring("c2c_".length()));
            if (other != null && seen.add(other.id) && account.equals(str(m, "From_Account"))
                    && day.equals(WalletRoutes.day(m.get("MsgTime").getAsLong() * 1000))) {
                greeted.add(other.id);
            }
        }
        UserRoutes.all(s, "heartbeats", h -> UserRoutes.is(h, "userId", u.id) && day.equals(WalletRoutes.day(h.get("time").getAsLong())))
                .forEach(h -> greeted.add(h.get("targetId").getAsLong()));
        return greeted;
    }

    /** The one-to-one messages that reached u and that u has not read. */
    static int unread(AppServer s, AppServer.User u) {
        String account = account(s, u.id);
        return UserRoutes.all(s, "im_messages", m -> m.has("To_Account") && has(m, "to", u.id) && !has(m, "deleted", u.id)
                && !account.equals(str(m, "From_Account")) && !m.get("revoked").getAsBoolean()
                && UserRoutes.first(s, "im_reads", e -> UserRoutes.is(e, "userId", u.id) && conversationOf(m, account)
                .equals(str(e, "conversation")) && e.get("seq").getAsLong() >= m.get("MsgSeq").getAsLong()) == null).size();
    }

    /** The server's send of a custom message (type, data) from one user to another. */
    static void sendCustom(AppServer s, AppServer.User from, AppServer.User to, int type, JsonObject data, boolean toSender) {
        try {
            send(s, from, obj("To_Account", account(s, to.id), "MsgBody", custom(type, data)), toSender);
        } catch (AppServer.ApiError e) {
            System.err.println("IM message " + type + " to user " + to.id + " not sent: " + e.getMessage());
        }
    }

    /** The body of a custom message of the app's: {type, time, data} as its Data. */
    static JsonArray custom(int type, JsonObject data) {
        JsonObject content = obj("type", type, "time", System.currentTimeMillis(), "data", data);
        return AppServer.arr(obj("MsgType", "TIMCustomElem", "MsgContent", obj("Data", content.toString(), "Desc", "", "Ext", "")));
    }

    /** A gift from one user to another: its message in their chat, for both of them. */
    static void gift(AppServer s, AppServer.User from, AppServer.User to, long giftId, int num) {
        sendCustom(s, from, to, TYPE_GIFT, obj("giftId", giftId, "giftNum", num, "type", 0), true);
    }

    /** A gift from one user to another in a group (the square's or a family's): its message there, for the group. */
    static void groupGift(AppServer s, AppServer.User from, String groupId, AppServer.User to, long giftId, int num) {
        try {
            send(s, from, obj("GroupId", groupId, "MsgBody", custom(TYPE_GROUP_GIFT, obj("giftId", giftId, "giftNum", num, "receiver", to.id))));
        } catch (AppServer.ApiError e) {
            System.err.println("IM message " + TYPE_GROUP_GIFT + " to group " + groupId + " not sent: " + e.getMessage());
        }
    }

    /**
     * A new auto-greet run of u: at each step, while the run is kept (the user has not stopped or paused it), one
     * user of the other sex whom u has no chat with gets a greeting of u's approved templates, in turn; when nobody is
     * left, the run ends and u is told (1001007).
     */
    static void greetRun(AppServer s, AppServer.User u, JsonObject run) {
        CallRoutes.TIMERS.schedule(() -> {
            synchronized (s) {
                if (GreetRoutes.running(s, u) != run) {
                    return;
                }
                List<JsonObject> templates = UserRoutes.all(s, "greetings", g -> UserRoutes.is(g, "userId", u.id)
                        && g.get("state").getAsInt() == MineRoutes.GREETING_APPROVED);
                AppServer.User target = templates.isEmpty() ? null : s.find(o -> o != u && !o.closed
                        && o.gender == 1 - u.gender && (u.gender == 0 || u.gender == 1) && !talked(s, u, o));
                if (target == null) {
                    s.table("greets").remove(run);
                    s.pushes.toUser(u.id, PUSH_AUTO_GREET_STOPPED, obj("id", run.get("id").getAsLong(), "reason", 0));
                } else {
                    int sent = run.has("sent") ? run.get("sent").getAsInt() : 0;
                    JsonObject g = templates.get(sent % templates.size());
                    String kind = g.get("kind").getAsString();
                    JsonObject data = kind.equals("text") ? obj("content", g.get("text"))
                            : kind.equals("audio") ? obj("url", g.get("url"), "duration", g.get("duration").getAsLong())
                            : obj("url", g.get("url"), "width", g.get("width").getAsInt(), "height", g.get("height").getAsInt());
                    sendCustom(s, u, target, kind.equals("text") ? TYPE_GREET_TEXT : kind.equals("audio") ? TYPE_GREET_AUDIO : TYPE_GREET_IMAGE,
                            data, false);
                    run.addProperty("sent", sent + 1);
                    greetRun(s, u, run);
                }
                s.save();
            }
        }, GREET_STEP_MS, TimeUnit.MILLISECONDS);
    }

    /** Whether a and b have a one-to-one message between them. */
    static boolean talked(AppServer s, AppServer.User a, AppServer.User b) {
        String x = account(s, a.id), y = account(s, b.id);
        return UserRoutes.first(s, "im_messages", m -> x.equals(str(m, "From_Account")) && y.equals(str(m, "To_Account"))
                || y.equals(str(m, "From_Account")) && x.equals(str(m, "To_Account"))) != null;
    }

    /** The IM group of a family. */
    static String familyGroup(AppServer s, long familyId) {
        return s.state.config.getAsJsonObject("api").get("platformCode").getAsString() + "_family_" + familyId;
    }

    /** A family disbanded: its group's members learn that the owner dismissed the group. */
    static void dismissed(AppServer s, long familyId) {
        String groupId = familyGroup(s, familyId);
        JsonObject family = UserRoutes.first(s, "families", f -> UserRoutes.is(f, "id", familyId));
        Set<Long> members = members(s, groupId);
        for (long id : members == null ? new ArrayList<Long>() : new ArrayList<>(members)) {
            s.table("im_events").add(obj("seq", s.state.nextId++, "userId", id, "event", "dismiss", "GroupId", groupId,
                    "Operator_Account", family == null ? null : account(s, family.get("ownerId").getAsLong())));
        }
    }

    /** The conversation of a message for the account: group_<GroupId>, or c2c_<the other account>. */
    static String conversationOf(JsonObject m, String account) {
        if (m.has("GroupId")) {
            return "group_" + m.get("GroupId").getAsString();
        }
        return "c2c_" + (account.equals(str(m, "From_Account")) ? str(m, "To_Account") : str(m, "From_Account"));
    }

    static boolean has(JsonObject m, String key, long userId) {
        return m.has(key) && m.getAsJsonArray(key).contains(new JsonPrimitive(userId));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
