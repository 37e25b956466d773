/*
 * Part of the stand-in for the app's own server (see AppServer): the paid-call routes. A host's prices and
 * switches are records of table "callSettings" ({userId, general, voice, video, isOpenMatch, priceresetting});
 * the price steps a host may choose from, by charm level, are the server's configuration (table
 * "callPriceConfig", filled with the defaults below on first use). Calls are records of table "calls"
 * ({callId, type, fromUserId, toUserId, state, time, endTime}). Finished matches are records of table
 * "matchLogs" ({id, userId, otherId, startTime, endTime, num}).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CallRoutes {
    /** The default price steps (coins per message / per minute) for every charm level. */
    static final long[] GENERAL_STEPS = {0, 10, 20, 50}, VOICE_STEPS = {0, 30, 60, 100}, VIDEO_STEPS = {0, 60, 120, 200};

    /** How long a call rings before it times out. */
    static final long CALL_RING_TIME = 30 * 1000L;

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

        // a call: the caller applies, the callee (told by a push) agrees or refuses before the end time
        s.routes.put("/api/chat/call/apply", r -> {
            AppServer.User u = r.user();
            AppServer.User callee = s.userById(Long.parseLong(r.required("userId")));
            int type = Integer.parseInt(r.required("type"));
            if (callee == null || callee == u || (type != 1 && type != 2)) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "call");
            }
            long now = System.currentTimeMillis();
            long callId = s.state.nextId++;
            s.table("calls").add(AppServer.obj("callId", callId, "type", type, "fromUserId", u.id,
                    "toUserId", callee.id, "state", "calling", "time", now, "endTime", now + CALL_RING_TIME));
            return AppServer.obj("callId", callId);
        });
        s.routes.put("/api/chat/call/refuse", r -> {
            JsonObject call = call(s, r, "toUserId");
            call.addProperty("state", "refused");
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
            config.add(AppServer.obj("level", 0, "general", GENERAL_STEPS, "voice", VOICE_STEPS, "video", VIDEO_STEPS));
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
