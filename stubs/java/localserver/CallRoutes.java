/*
 * Part of the stand-in for the app's own server (see AppServer): the paid-call routes. A host's prices and
 * switches are records of table "callSettings" ({userId, general, voice, video, isOpenMatch, priceresetting});
 * the price steps a host may choose from, by charm level, are the server's configuration (table
 * "callPriceConfig", filled on first use with the defaults below for each level of the served charm config); a
 * caller may pick another of the host's steps when the host allows re-setting. Calls are records of table "calls"
 * ({callId, type, fromUserId, toUserId, consumerUserId, hostUserId, price, from (1 a call, 0 a match), state
 * (calling, refused, canceled, timeout, connected, ended), time, endTime (of the ringing), room, startTime,
 * finishTime, minutes, cost}); the parties learn of each change by the server's pushes (Pushes). While a paid call
 * runs, the consumer's coins are checked as each minute begins (MINUTE_CHECKS). Matches are
 * records of table "matches" ({matchId, userId, type, state (waiting, matched, canceled, timeout), time, callId}).
 * Finished matches are records of table "matchLogs" ({id, userId, otherId, startTime, endTime, num}).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class CallRoutes {
    /** The default price steps (coins per message / per minute) for every charm level. */
    static final long[] GENERAL_STEPS = {0, 10, 20, 50}, VOICE_STEPS = {0, 30, 60, 100}, VIDEO_STEPS = {0, 60, 120, 200};

    /** How long a call rings before it times out, and how long a match waits for another user. */
    static final long CALL_RING_TIME = 30 * 1000L, MATCH_TIME = 60 * 1000L, MATCH_CONNECT_DELAY = 1000L;

    /** The pushes of calls and matches (the types the app's handlers read). */
    static final int PUSH_CALL_ORDER = 7000, PUSH_CALL_CONNECTED = 7001, PUSH_CALL_REFUSED = 7002,
            PUSH_CALL_COUNT_STARTED = 7003, PUSH_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY = 7004,
            PUSH_CALL_ROOM_CLOSED = 7005, PUSH_CALL_CONSUMER_NOT_ENOUGH_MONEY = 7007, PUSH_CALL_OTHER_CLOSE_ROOM = 7008,
            PUSH_SDP_OFFER = 7100, PUSH_SDP_ANSWER = 7101, PUSH_ICE_CANDIDATE = 7102, PUSH_CALL_TIMEOUT = 1001001,
            PUSH_CALL_CANCELED = 1001002, PUSH_MATCH_TIMEOUT = 1001010;

    /** Ends the rings and the waits that nobody answered. */
    static final ScheduledExecutorService TIMERS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "localserver-call-timers");
        t.setDaemon(true);
        return t;
    });

    /** The check of the consumer's coins at the start of each minute of a paid call that runs (under the server's lock). */
    static final Map<JsonObject, ScheduledFuture<?>> MINUTE_CHECKS = new IdentityHashMap<>();

    private CallRoutes() {
    }

    static void register(AppServer s) {
        // prices and switches of the caller
        s.routes.put("/api/chat/setting/config", r -> {
            r.user();
            return AppServer.obj("tactics", 0, "prices", priceConfig(s));
        });
        s.routes.put("/api/chat/setting/info", r -> {
            JsonObject set = settings(s, r.user().id);
            JsonObject steps = priceConfig(s).get(0).getAsJsonObject();
            JsonObject o = AppServer.obj("isOpenMatch", set.get("isOpenMatch"),
                    "priceresetting", set.get("priceresetting").getAsString());
            for (String kind : new String[]{"general", "voice", "video"}) {
                JsonArray a = steps.getAsJsonArray(kind);
                o.add(kind, AppServer.obj("min", a.get(0), "max", a.get(a.size() - 1), "price", set.get(kind)));
            }
            return o;
        });
        s.routes.put("/api/chat/setting/general_price", r -> setPrice(s, r, "general"));
        s.routes.put("/api/chat/setting/voice_price", r -> setPrice(s, r, "voice"));
        s.routes.put("/api/chat/setting/video_price", r -> setPrice(s, r, "video"));
        s.routes.put("/api/chat/setting/match", r -> {
            settings(s, r.user().id).addProperty("isOpenMatch", Boolean.parseBoolean(r.required("open")));
            return new JsonObject();
        });
        s.routes.put("/api/chat/setting/reseting", r -> {
            settings(s, r.user().id).addProperty("priceresetting", Boolean.parseBoolean(r.required("open")));
            return new JsonObject();
        });
        s.routes.put("/api/user/mine/rating", r -> {
            r.user();
            return AppServer.obj("icon", "", "nextRatingTime", 0, "rating", 0);
        });

        // a host's call prices as the host set them, asked for before calling the host
        s.routes.put("/api/chat/call/price", r -> {
            r.user();
            AppServer.User host = s.userById(Long.parseLong(r.required("userId")));
            if (host == null) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "user not found");
            }
            JsonObject set = settings(s, host.id);
            return AppServer.obj("video", set.get("video"), "voice", set.get("voice"));
        });

        // a random online user of the other sex to video-call (the exit prompt's offer); none: no userId
        s.routes.put("/api/chat/call/random/video_match_user", r -> {
            AppServer.User self = r.user();
            java.util.List<AppServer.User> found = new java.util.ArrayList<>();
            for (AppServer.User u : s.state.users) {
                if (u != self && u.online && u.gender != AppServer.GENDER_UNSET && u.gender != self.gender) {
                    found.add(u);
                }
            }
            return found.isEmpty() ? new JsonObject()
                    : AppServer.obj("userId", found.get(new java.util.Random().nextInt(found.size())).id);
        });

        // a call: the caller applies (the callee is told by the call order push), the callee agrees or refuses
        // before the end time, the caller may cancel; the call then runs until one of them ends it
        s.routes.put("/api/chat/call/apply", r -> apply(s, r.user(), Long.parseLong(r.required("userId")),
                Integer.parseInt(r.required("type")), null, r.param("price")));
        s.routes.put("/api/chat/call/back", r -> apply(s, r.user(), Long.parseLong(r.required("userId")),
                Integer.parseInt(r.required("type")), null, null));
        s.routes.put("/api/chat/call/apply/video/variable", r -> apply(s, r.user(), Long.parseLong(r.required("userId")),
                2, null, null));
        s.routes.put("/api/chat/call/apply/video", r -> apply(s, r.user(), Long.parseLong(r.required("userId")),
                2, Long.parseLong(r.required("notifyId")), null));
        s.routes.put("/api/chat/call/refuse", r -> {
            JsonObject call = call(s, r, "toUserId");
            call.addProperty("state", "refused");
            s.pushes.toUser(call.get("fromUserId").getAsLong(), PUSH_CALL_REFUSED, AppServer.obj("callId", call.get("callId")));
            return new JsonObject();
        });
        // the video calls the user refused today (the auto-greet's restriction, config greet.videoRefuseCount)
        s.routes.put("/api/chat/call/refuse_video_count", r -> AppServer.obj("count", ImRoutes.refused(s, r.user())));
        s.routes.put("/api/chat/call/cancel", r -> {
            cancel(s, call(s, r, "fromUserId"));
            return new JsonObject();
        });
        s.routes.put("/api/chat/call/cancel/video", r -> {
            AppServer.User u = r.user();
            long notifyId = Long.parseLong(r.required("notifyId"));
            for (JsonElement e : s.table("calls")) {
                JsonObject call = e.getAsJsonObject();
                if (call.has("notifyId") && call.get("notifyId").getAsLong() == notifyId
                        && call.get("fromUserId").getAsLong() == u.id && "calling".equals(call.get("state").getAsString())) {
                    cancel(s, call);
                }
            }
            return new JsonObject();
        });
        s.routes.put("/api/chat/call/agree", r -> {
            JsonObject call = call(s, r, "toUserId");
            return connect(s, call);
        });
        s.routes.put("/api/chat/call/end", r -> {
            AppServer.User u = r.user();
            JsonObject call = callOf(s, Long.parseLong(r.required("callId")), u.id);
            String state = call.get("state").getAsString();
            if ("calling".equals(state) && call.get("fromUserId").getAsLong() == u.id) {
                cancel(s, call);
            } else if ("connected".equals(state)) {
                end(s, call, u.id);
            }
            return new JsonObject();
        });
        s.routes.put("/api/chat/call/price/now", r -> {
            JsonObject call = callOf(s, Long.parseLong(r.required("callId")), r.user().id);
            JsonObject set = settings(s, call.get("hostUserId").getAsLong());
            return AppServer.obj("video", set.get("video"), "voice", set.get("voice"));
        });
        s.routes.put("/api/chat/call/detect_face", r -> {
            JsonObject call = callOf(s, Long.parseLong(r.required("callId")), r.user().id);
            call.addProperty("faceDetections", (call.has("faceDetections") ? call.get("faceDetections").getAsInt() : 0) + 1);
            return new JsonObject();
        });
        s.routes.put("/api/chat/call/no_face", r -> {
            JsonObject call = callOf(s, Long.parseLong(r.required("callId")), r.user().id);
            call.addProperty("noFaceReports", (call.has("noFaceReports") ? call.get("noFaceReports").getAsInt() : 0) + 1);
            return new JsonObject();
        });
        s.routes.put("/api/chat/setting/config/reseting", r -> {
            r.user();
            AppServer.User host = s.userById(Long.parseLong(r.required("userId")));
            if (host == null) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "user not found");
            }
            JsonObject set = settings(s, host.id);
            return AppServer.obj("prices", steps(s, host), "enable", set.get("priceresetting"),
                    "video", set.get("video"), "voice", set.get("voice"));
        });
        s.routes.put("/api/user/account/coupon", r -> {
            r.user();
            return AppServer.obj("title", "", "coupon", 0, "vipFree", 0, "tips", "", "canUseCoupon", 0);
        });

        // a gift sent from the sender's backpack (bag item of the gift's id): the receiver gets its price as income, and
        // the two users the intimacy of it, as with a bought gift
        s.routes.put("/api/hall/gift/bag", r -> {
            AppServer.User u = r.user();
            AppServer.User to = s.userById(Long.parseLong(r.required("userId")));
            long giftId = Long.parseLong(r.required("giftId"));
            int num = Integer.parseInt(r.required("num"));
            JsonObject goods = WalletRoutes.goodsOfGift(s, giftId);
            if (to == null || goods == null || num <= 0) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "gift not found");
            }
            if (WalletRoutes.bagCount(s, u, giftId) < num) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "背包礼物不足");
            }
            WalletRoutes.bagChange(s, u, giftId, -num, null, "赠送礼物");
            long cost = (long) Math.ceil(goods.get("price").getAsDouble() * num);
            WalletRoutes.change(s, to, WalletRoutes.INCOME, cost, WalletRoutes.USER_GIFT_RECV, "收礼物");
            s.pushes.giftSent(u, to, cost);
            s.pushes.roomGift(r.param("type"), u, to, giftId, num, goods.get("price"));
            ImRoutes.gift(s, u, to, giftId, num);
            return AppServer.obj("lottery", 0, "gift", AppServer.obj("id", giftId, "price", goods.get("price")));
        });

        // the engines' signalling between the two parties of a call, and their joining and leaving
        s.routes.put("/sys/webrtc/signaling/offer", r -> signal(s, r, PUSH_SDP_OFFER, "sdp"));
        s.routes.put("/sys/webrtc/signaling/answer", r -> signal(s, r, PUSH_SDP_ANSWER, "sdp"));
        s.routes.put("/sys/webrtc/signaling/ice", r -> signal(s, r, PUSH_ICE_CANDIDATE, "candidate", "sdpMLineIndex", "sdpMid"));
        s.routes.put("/sys/webrtc/call/joined", r -> {
            JsonObject call = callOf(s, Long.parseLong(r.required("callId")), r.user().id);
            JsonArray joined = call.has("joined") ? call.getAsJsonArray("joined") : new JsonArray();
            joined.add(Long.parseLong(r.required("userId")));
            call.add("joined", joined);
            return new JsonObject();
        });
        s.routes.put("/sys/webrtc/call/left", r -> {
            JsonObject call = callOf(s, Long.parseLong(r.required("callId")), r.user().id);
            if (call.has("joined")) {
                call.getAsJsonArray("joined").remove(new com.google.gson.JsonPrimitive(Long.parseLong(r.required("userId"))));
            }
            return new JsonObject();
        });
        // the RTC service's members of a call's channel, asked by an engine in it with the room's token: both parties
        // while the call is connected (from the answer, when both have the room, to its end), by the uid their apps
        // join with (the user id as an int); the engine reports the ones that have no engine of its own process
        s.routes.put("/sys/rtc/channel/users", r -> {
            JsonArray uids = new JsonArray();
            for (JsonElement e : s.table("calls")) {
                JsonObject call = e.getAsJsonObject();
                if ("connected".equals(call.get("state").getAsString())
                        && call.getAsJsonObject("room").get("channel").getAsString().equals(r.required("channel"))
                        && call.getAsJsonObject("room").get("token").getAsString().equals(r.required("token"))) {
                    uids.add((int) call.get("fromUserId").getAsLong());
                    uids.add((int) call.get("toUserId").getAsLong());
                }
            }
            return AppServer.obj("uids", uids);
        });
        s.routes.put("/sys/webrtc/call/audit", r -> {
            AppServer.User u = r.user();
            callOf(s, Long.parseLong(r.required("callId")), u.id);
            s.table("callAudits").add(AppServer.obj("callId", Long.parseLong(r.required("callId")), "userId", u.id,
                    "imageUrl", r.required("imageUrl"), "fromRemote", Boolean.parseBoolean(r.param("fromRemote")),
                    "time", System.currentTimeMillis()));
            return new JsonObject();
        });

        // the random match: a user waits for another user of the same kind of match, until the match time is up
        s.routes.put("/api/chat/match/start", r -> {
            AppServer.User u = r.user();
            int type = Integer.parseInt(r.required("type"));
            if (type != 1 && type != 2) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "type");
            }
            cancelMatches(s, u.id);
            long matchId = s.state.nextId++;
            for (JsonElement e : s.table("matches")) {
                JsonObject other = e.getAsJsonObject();
                if ("waiting".equals(other.get("state").getAsString()) && other.get("type").getAsInt() == type) {
                    AppServer.User host = s.userById(other.get("userId").getAsLong());
                    other.addProperty("state", "matched");
                    long now = System.currentTimeMillis();
                    JsonObject call = newCall(s, type, host, u, u, host, 0);
                    call.addProperty("state", "calling");
                    call.addProperty("endTime", now + CALL_RING_TIME);
                    JsonObject match = AppServer.obj("matchId", matchId, "userId", u.id, "type", type,
                            "state", "matched", "time", now, "callId", call.get("callId"));
                    s.table("matches").add(match);
                    other.add("callId", call.get("callId"));
                    // the pair is put in the call once the starter has its matchId
                    TIMERS.schedule(() -> {
                        synchronized (s) {
                            if ("matched".equals(match.get("state").getAsString())
                                    && "matched".equals(other.get("state").getAsString())) {
                                connect(s, call);
                                s.save();
                            }
                        }
                    }, MATCH_CONNECT_DELAY, TimeUnit.MILLISECONDS);
                    return AppServer.obj("matchId", matchId);
                }
            }
            s.table("matches").add(AppServer.obj("matchId", matchId, "userId", u.id, "type", type, "state", "waiting",
                    "time", System.currentTimeMillis()));
            TIMERS.schedule(() -> {
                synchronized (s) {
                    for (JsonElement e : s.table("matches")) {
                        JsonObject match = e.getAsJsonObject();
                        if (match.get("matchId").getAsLong() == matchId && "waiting".equals(match.get("state").getAsString())) {
                            match.addProperty("state", "timeout");
                            s.save();
                            s.pushes.toUser(u.id, PUSH_MATCH_TIMEOUT, AppServer.obj("matchId", matchId));
                        }
                    }
                }
            }, MATCH_TIME, TimeUnit.MILLISECONDS);
            return AppServer.obj("matchId", matchId);
        });
        s.routes.put("/api/chat/match/cancel", r -> {
            cancelMatches(s, r.user().id);
            return new JsonObject();
        });

        // match history
        s.routes.put("/api/voiceroom/match/logs", r -> {
            AppServer.User u = r.user();
            long lastId = r.param("lastId") == null ? Long.MAX_VALUE : Long.parseLong(r.param("lastId"));
            int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
            JsonArray logs = new JsonArray();
            JsonArray all = s.table("matchLogs");
            for (int i = all.size() - 1; i >= 0 && logs.size() < pageSize; i--) {
                JsonObject log = all.get(i).getAsJsonObject();
                AppServer.User other = s.userById(log.get("otherId").getAsLong());
                if (log.get("userId").getAsLong() == u.id && log.get("id").getAsLong() < lastId && other != null) {
                    logs.add(AppServer.obj("id", log.get("id"), "startTime", log.get("startTime"),
                            "endTime", log.get("endTime"), "num", log.get("num"), "user", s.userInfo(other)));
                }
            }
            return AppServer.obj("logs", logs, "type", u.gender);
        });
    }

    static JsonArray priceConfig(AppServer s) {
        JsonArray config = s.table("callPriceConfig");
        if (config.isEmpty()) {
            for (JsonElement e : s.state.config.getAsJsonObject("charm").getAsJsonArray("exps")) {
                config.add(AppServer.obj("level", e.getAsJsonObject().get("level"), "general", GENERAL_STEPS,
                        "voice", VOICE_STEPS, "video", VIDEO_STEPS));
            }
        }
        return config;
    }

    static JsonObject settings(AppServer s, long userId) {
        for (JsonElement e : s.table("callSettings")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                return e.getAsJsonObject();
            }
        }
        JsonObject o = AppServer.obj("userId", userId, "general", 0, "voice", 0, "video", 0,
                "isOpenMatch", false, "priceresetting", false);
        s.table("callSettings").add(o);
        return o;
    }

    /** Sets one of the caller's prices, which must be one of the configured steps. */
    static Object setPrice(AppServer s, AppServer.Request r, String kind) throws AppServer.ApiError {
        AppServer.User u = r.user();
        long price = Long.parseLong(r.required("price"));
        boolean allowed = false;
        for (JsonElement e : priceConfig(s)) {
            JsonObject steps = e.getAsJsonObject();
            if (steps.get("level").getAsInt() == u.charmLvl || priceConfig(s).size() == 1) {
                for (JsonElement step : steps.getAsJsonArray(kind)) {
                    allowed |= step.getAsLong() == price;
                }
            }
        }
        if (!allowed) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "price");
        }
        settings(s, u.id).addProperty(kind, price);
        return new JsonObject();
    }

    /**
     * The caller applies for a call of the type to the callee, who is told by the call order push; a price the
     * caller picked is charged when the callee allows re-setting and it is one of the callee's steps.
     */
    static Object apply(AppServer s, AppServer.User u, long calleeId, int type, Long notifyId, String price)
            throws AppServer.ApiError {
        AppServer.User callee = s.userById(calleeId);
        if (callee == null || callee == u || (type != 1 && type != 2)) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "call");
        }
        JsonObject call = newCall(s, type, u, callee, u, callee, 1);
        if (price != null && settings(s, callee.id).get("priceresetting").getAsBoolean() && steps(s, callee)
                .getAsJsonArray(type == 1 ? "voice" : "video").contains(new com.google.gson.JsonPrimitive(Long.parseLong(price)))) {
            call.addProperty("price", Long.parseLong(price));
        }
        if (WalletRoutes.coins(u, WalletRoutes.COIN) < call.get("price").getAsLong()) {
            s.table("calls").remove(call);
            throw new AppServer.ApiError(WalletRoutes.CODE_NOT_ENOUGH_MONEY, "余额不足");
        }
        if (notifyId != null) {
            call.addProperty("notifyId", notifyId);
        }
        long callId = call.get("callId").getAsLong();
        s.pushes.toUser(callee.id, PUSH_CALL_ORDER, AppServer.obj("callId", callId, "type", type,
                "user", s.userInfo(u), "endTime", call.get("endTime"), "from", 1, "consumerUserId", u.id));
        TIMERS.schedule(() -> {
            synchronized (s) {
                if ("calling".equals(call.get("state").getAsString())) {
                    call.addProperty("state", "timeout");
                    s.save();
                    for (String party : new String[]{"fromUserId", "toUserId"}) {
                        s.pushes.toUser(call.get(party).getAsLong(), PUSH_CALL_TIMEOUT, AppServer.obj("callId", callId));
                    }
                }
            }
        }, CALL_RING_TIME, TimeUnit.MILLISECONDS);
        return AppServer.obj("callId", callId);
    }

    /** A new ringing call; the consumer pays the host's price of the call's type for every minute begun. */
    static JsonObject newCall(AppServer s, int type, AppServer.User from, AppServer.User to, AppServer.User consumer,
            AppServer.User host, int origin) {
        long now = System.currentTimeMillis();
        JsonObject call = AppServer.obj("callId", s.state.nextId++, "type", type, "fromUserId", from.id,
                "toUserId", to.id, "consumerUserId", consumer.id, "hostUserId", host.id,
                "price", settings(s, host.id).get(type == 1 ? "voice" : "video").getAsLong(), "from", origin,
                "state", "calling", "time", now, "endTime", now + CALL_RING_TIME);
        s.table("calls").add(call);
        return call;
    }

    /**
     * The call is answered: both parties get the room (channel and token) of its engine; the caller is told by the
     * connected push, the callee by the answer; both then get the push that the minutes are counted, a second later.
     */
    static JsonObject connect(AppServer s, JsonObject call) {
        long now = System.currentTimeMillis();
        long callId = call.get("callId").getAsLong();
        String kind = call.get("type").getAsInt() == 1 ? "voice" : "video";
        JsonObject room = AppServer.obj("channel", "call_" + callId, "token", AppServer.randomToken());
        call.addProperty("state", "connected");
        call.addProperty("startTime", now);
        call.add("room", room);
        AppServer.User from = s.userById(call.get("fromUserId").getAsLong());
        AppServer.User to = s.userById(call.get("toUserId").getAsLong());
        JsonObject connected = AppServer.obj("callId", callId, "userId", call.get("consumerUserId"),
                "sender", s.userInfo(from), "receiver", s.userInfo(to), kind, room);
        if (call.get("from").getAsInt() == 0) {
            connected.add("user", s.userInfo(to));
            s.pushes.toUser(from.id, PUSH_CALL_CONNECTED, connected.deepCopy());
        }
        connected.add("user", s.userInfo(call.get("from").getAsInt() == 0 ? from : to));
        s.pushes.toUser(call.get("from").getAsInt() == 0 ? to.id : from.id, PUSH_CALL_CONNECTED, connected);
        // counted once both are in the room: a second after the answer, when each app holds the call's room
        TIMERS.schedule(() -> {
            for (AppServer.User party : new AppServer.User[]{from, to}) {
                s.pushes.toUser(party.id, PUSH_CALL_COUNT_STARTED, AppServer.obj("callId", callId));
            }
        }, 1, TimeUnit.SECONDS);
        if (call.get("price").getAsLong() > 0) {
            MINUTE_CHECKS.put(call, TIMERS.scheduleAtFixedRate(() -> {
                synchronized (s) {
                    if ("connected".equals(call.get("state").getAsString())) {
                        checkMinute(s, call);
                    }
                }
            }, 0, 60_000, TimeUnit.MILLISECONDS));
        }
        return AppServer.obj(kind, room);
    }

    /** The caller gave up a ringing call: the callee's call order is withdrawn. */
    static void cancel(AppServer s, JsonObject call) {
        call.addProperty("state", "canceled");
        s.pushes.toUser(call.get("toUserId").getAsLong(), PUSH_CALL_CANCELED, AppServer.obj("callId", call.get("callId")));
    }

    /**
     * A minute of a paid call begins: a consumer whose coins don't pay it is told, as is the host, and the call ends,
     * billed the minutes before it; a consumer whose coins pay it but not the next one is warned.
     */
    static void checkMinute(AppServer s, JsonObject call) {
        long minute = (System.currentTimeMillis() - call.get("startTime").getAsLong()) / 60_000 + 1;
        long price = call.get("price").getAsLong();
        long consumerId = call.get("consumerUserId").getAsLong();
        long coins = WalletRoutes.coins(s.userById(consumerId), WalletRoutes.COIN);
        JsonObject data = AppServer.obj("callId", call.get("callId"));
        if (coins < minute * price) {
            for (String party : new String[]{"fromUserId", "toUserId"}) {
                s.pushes.toUser(call.get(party).getAsLong(), PUSH_CALL_CONSUMER_NOT_ENOUGH_MONEY, data);
            }
            close(s, call, minute - 1);
            s.save();
        } else if (coins < (minute + 1) * price) {
            s.pushes.toUser(consumerId, PUSH_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY, data);
        }
    }

    /** One party hung up: the other party is told, and the call ends, billed every minute begun. */
    static void end(AppServer s, JsonObject call, long userId) {
        long other = call.get("fromUserId").getAsLong() == userId ? call.get("toUserId").getAsLong()
                : call.get("fromUserId").getAsLong();
        s.pushes.toUser(other, PUSH_CALL_OTHER_CLOSE_ROOM, AppServer.obj("callId", call.get("callId")));
        close(s, call, (System.currentTimeMillis() - call.get("startTime").getAsLong() + 59_999) / 60_000);
    }

    /**
     * The call ends: the consumer pays the host's price for the minutes (no more than the consumer's coins), the
     * room is closed for both; a call of the random match is written to both users' match logs.
     */
    static void close(AppServer s, JsonObject call, long minutes) {
        long now = System.currentTimeMillis();
        long callId = call.get("callId").getAsLong();
        ScheduledFuture<?> check = MINUTE_CHECKS.remove(call);
        if (check != null) {
            check.cancel(false);
        }
        AppServer.User consumer = s.userById(call.get("consumerUserId").getAsLong());
        AppServer.User host = s.userById(call.get("hostUserId").getAsLong());
        long cost = Math.min(minutes * call.get("price").getAsLong(), WalletRoutes.coins(consumer, WalletRoutes.COIN));
        if (cost > 0) {
            WalletRoutes.change(s, consumer, WalletRoutes.COIN, -cost, WalletRoutes.DEFAULT, "通话消费");
            WalletRoutes.change(s, host, WalletRoutes.INCOME, cost, call.get("type").getAsInt() == 1
                    ? WalletRoutes.VOICE_CALL_INCOME : WalletRoutes.VIDEO_CALL_INCOME, "通话收入");
        }
        call.addProperty("state", "ended");
        call.addProperty("finishTime", now);
        call.addProperty("minutes", minutes);
        call.addProperty("cost", cost);
        for (String party : new String[]{"fromUserId", "toUserId"}) {
            s.pushes.toUser(call.get(party).getAsLong(), PUSH_CALL_ROOM_CLOSED, AppServer.obj("callId", callId));
        }
        if (call.get("from").getAsInt() == 0) {
            for (AppServer.User[] pair : new AppServer.User[][]{{consumer, host}, {host, consumer}}) {
                s.table("matchLogs").add(AppServer.obj("id", s.state.nextId++, "userId", pair[0].id,
                        "otherId", pair[1].id, "startTime", call.get("startTime"), "endTime", now, "num", cost));
            }
        }
    }

    static String callState(AppServer s, JsonObject match) {
        for (JsonElement e : s.table("calls")) {
            if (e.getAsJsonObject().get("callId").equals(match.get("callId"))) {
                return e.getAsJsonObject().get("state").getAsString();
            }
        }
        return "";
    }

    /** Ends the user's match that is waiting or not yet in its call. */
    static void cancelMatches(AppServer s, long userId) {
        for (JsonElement e : s.table("matches")) {
            JsonObject match = e.getAsJsonObject();
            if (match.get("userId").getAsLong() == userId && ("waiting".equals(match.get("state").getAsString())
                    || "matched".equals(match.get("state").getAsString()) && !"connected".equals(callState(s, match)))) {
                match.addProperty("state", "canceled");
            }
        }
    }

    /** Hands one party's signalling for the call to the other party (toUserId) as the push of the type. */
    static Object signal(AppServer s, AppServer.Request r, int type, String... keys) throws AppServer.ApiError {
        AppServer.User u = r.user();
        JsonObject call = callOf(s, Long.parseLong(r.required("callId")), u.id);
        long to = Long.parseLong(r.required("toUserId"));
        if (to != call.get("fromUserId").getAsLong() && to != call.get("toUserId").getAsLong()) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "user not in call");
        }
        JsonObject data = AppServer.obj("callId", call.get("callId"), "fromUserId", u.id);
        for (String key : keys) {
            data.add(key, r.json.getAsJsonObject().get(key));
        }
        s.pushes.toUser(to, type, data);
        return new JsonObject();
    }

    /** The price steps of the user's charm level. */
    static JsonObject steps(AppServer s, AppServer.User u) {
        JsonArray config = priceConfig(s);
        for (JsonElement e : config) {
            if (e.getAsJsonObject().get("level").getAsInt() == u.charmLvl) {
                return e.getAsJsonObject();
            }
        }
        return config.get(0).getAsJsonObject();
    }

    /** The call of the id in which the user is a party, in any state. */
    static JsonObject callOf(AppServer s, long callId, long userId) throws AppServer.ApiError {
        for (JsonElement e : s.table("calls")) {
            JsonObject call = e.getAsJsonObject();
            if (call.get("callId").getAsLong() == callId
                    && (call.get("fromUserId").getAsLong() == userId || call.get("toUserId").getAsLong() == userId)) {
                return call;
            }
        }
        throw new AppServer.ApiError(AppServer.CODE_FAIL, "通话已结束");
    }

    /** The ringing call of the request's callId in which the caller is the given party (fromUserId/toUserId). */
    static JsonObject call(AppServer s, AppServer.Request r, String party) throws AppServer.ApiError {
        AppServer.User u = r.user();
        long callId = Long.parseLong(r.required("callId"));
        for (JsonElement e : s.table("calls")) {
            JsonObject call = e.getAsJsonObject();
            if (call.get("callId").getAsLong() == callId && call.get(party).getAsLong() == u.id
                    && "calling".equals(call.get("state").getAsString())
                    && call.get("endTime").getAsLong() > System.currentTimeMillis()) {
                return call;
            }
        }
        throw new AppServer.ApiError(AppServer.CODE_FAIL, "通话已结束");
    }
}
