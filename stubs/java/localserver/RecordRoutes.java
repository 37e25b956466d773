/*
 * Part of the stand-in for the app's own server (see AppServer): the recordings of video calls. The app puts
 * each recorded segment as a file (/api/base/uploadUrl, biz "record"), reports its key as it goes
 * (/sys/webrtc/call/record/segment) and at the end names all keys of the call (/sys/webrtc/call/record/complete).
 * A user's recording of a call is a record of table "callRecords" ({callId, userId, recordToken, segments,
 * ossKeys, fileSize, durationMs, completed, time}).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class RecordRoutes {
    private RecordRoutes() {
    }

    static void register(AppServer s) {
        s.routes.put("/sys/webrtc/call/record/segment", r -> {
            AppServer.User u = r.user();
            String key = r.required("ossKey");
            checkUploaded(s, u, key);
            record(s, Long.parseLong(r.required("callId")), u.id).getAsJsonArray("segments").add(key);
            return new JsonObject();
        });
        s.routes.put("/sys/webrtc/call/record/complete", r -> {
            AppServer.User u = r.user();
            JsonArray keys = JsonParser.parseString(r.required("ossKeys")).getAsJsonArray();
            if (keys.size() == 0) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "missing ossKeys");
            }
            for (JsonElement key : keys) {
                checkUploaded(s, u, key.getAsString());
            }
            JsonObject rec = record(s, Long.parseLong(r.required("callId")), u.id);
            rec.addProperty("recordToken", r.param("recordToken"));
            rec.add("ossKeys", keys);
            rec.addProperty("fileSize", Long.parseLong(r.required("fileSize")));
            rec.addProperty("durationMs", Long.parseLong(r.required("durationMs")));
            rec.addProperty("completed", true);
            rec.addProperty("time", System.currentTimeMillis());
            return new JsonObject();
        });
    }

    /** A key must name a file this user has put. */
    static void checkUploaded(AppServer s, AppServer.User u, String key) throws AppServer.ApiError {
        AppServer.Upload up = s.state.uploads.get(key);
        if (up == null || up.userId != u.id || up.size < 0) {
            throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "file not uploaded: " + key);
        }
    }

    /** The user's recording of the call, made on first use. */
    static JsonObject record(AppServer s, long callId, long userId) {
        JsonArray records = s.table("callRecords");
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("callId").getAsLong() == callId && o.get("userId").getAsLong() == userId) {
                return o;
            }
        }
        JsonObject o = AppServer.obj("callId", callId, "userId", userId, "segments", new JsonArray(),
                "completed", false);
        records.add(o);
        return o;
    }
}
