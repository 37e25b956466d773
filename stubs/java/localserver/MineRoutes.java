/*
 * Routes of the Mine tab's screens: the feedback the users send, their invitation codes and inviters, their
 * real-name and real-person certification attempts, their album uploads, their block lists, the public
 * board of banned users, their voice signatures, their WeChat contact for sale, their greeting templates
 * and the users' online state, answered from the records kept on this server.
 */
package localserver;

import static localserver.AppServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class MineRoutes {
    private MineRoutes() {
    }

    static void register(AppServer s) {
        s.routes.put("/api/user/feedback", r -> {
            AppServer.User u = r.user();
            JsonObject f = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().deepCopy() : new JsonObject();
            if (!f.has("content") || f.get("content").getAsString().trim().isEmpty()) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "missing content");
            }
            f.addProperty("id", s.state.nextId++);
            f.addProperty("userId", u.id);
            f.addProperty("time", System.currentTimeMillis());
            s.table("feedback").add(f);
            return new JsonObject();
        });
        s.routes.put("/api/user/block/list", r -> {
            AppServer.User u = r.user();
            JsonArray users = new JsonArray();
            for (JsonObject b : page(s.table("blocks"), r, o -> UserRoutes.is(o, "userId", u.id))) {
                AppServer.User t = s.userById(b.get("targetId").getAsLong());
                users.add(obj("userId", b.get("targetId").getAsLong(), "nickname", t == null ? "" : t.nickName,
                        "avatar", t == null ? "" : t.portrait));
            }
            return obj("users", users);
        });
        s.routes.put("/api/user/block/remove", r -> {
            AppServer.User u = r.user();
            long to = Long.parseLong(r.required("targetUserId"));
            s.table("blocks").remove(UserRoutes.first(s, "blocks",
                    o -> UserRoutes.is(o, "userId", u.id) && UserRoutes.is(o, "targetId", to)));
            return new JsonObject();
        });
        s.routes.put("/api/user/ban/list", r -> {
            r.user();
            JsonArray users = new JsonArray();
            for (JsonObject b : page(s.table("bans"), r, MineRoutes::lasting)) {
                users.add(obj("userId", b.get("userId").getAsLong(),
                        "reason", b.has("reason") ? b.get("reason").getAsString() : "",
                        "banTime", b.has("time") ? b.get("time").getAsLong() : 0));
            }
            return obj("users", users);
        });
        // the caller's own invitation code, and whether an inviter can still be bound
        s.routes.put("/api/user/invitation/user_info", r -> {
            AppServer.User u = r.user();
            return obj("code", u.inviteCode, "needBind", u.invitedBy == null);
        });
        // the inviter the caller bound (no data while none is bound)
        s.routes.put("/api/user/invitation/parent", r -> {
            AppServer.User u = r.user();
            return u.invitedBy == null ? null : obj("parentId", u.invitedBy);
        });

        // real-name certification: the name and ID number, then the face check, with an id for each attempt
        s.routes.put("/api/user/certify/id", r -> {
            AppServer.User u = r.user();
            String id = AppServer.randomToken();
            s.table("certify").add(obj("userId", u.id, "certifyId", id, "name", r.required("name"),
                    "number", r.required("number"), "time", System.currentTimeMillis()));
            return obj("certifyId", id);
        });
        // real-person certification: the face check, with an id issued for each attempt
        s.routes.put("/api/user/certify/type", r -> {
            r.user();
            return obj("artificial", false);
        });
        s.routes.put("/api/user/real_person_certify/state", r -> {
            AppServer.User u = r.user();
            JsonObject c = UserRoutes.first(s, "realPersonCertify", o -> UserRoutes.is(o, "userId", u.id) && o.has("state"));
            return obj("state", c == null ? -1 : c.get("state").getAsInt());
        });
        s.routes.put("/api/user/real_person_certify/id", r -> {
            AppServer.User u = r.user();
            String id = AppServer.randomToken();
            s.table("realPersonCertify").add(obj("userId", u.id, "certifyId", id, "time", System.currentTimeMillis()));
            return obj("certifyId", id);
        });

        // WeChat contact for sale: no price bounds are configured here, so the app's own bounds apply
        s.routes.put("/api/user/wechat/price", r -> {
            r.user();
            return new JsonObject();
        });

        // album: the uploaded pictures join the caller's "photos" (the list is answered beside the homepage)
        s.routes.put("/api/user/photo/upload", r -> {
            AppServer.User u = r.user();
            if (r.json == null || !r.json.isJsonArray() || r.json.getAsJsonArray().size() == 0) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "missing pictures");
            }
            for (JsonElement url : r.json.getAsJsonArray()) {
                s.table("photos").add(obj("id", s.state.nextId++, "userId", u.id, "url", url.getAsString(),
                        "time", System.currentTimeMillis()));
            }
            return new JsonObject();
        });

        // voice signature: the prompts to read are the server's (none configured), the report keeps the clip
        s.routes.put("/api/user/voice/templates", r -> {
            r.user();
            JsonArray templates = new JsonArray();
            for (JsonElement e : s.table("voiceTemplates")) {
                templates.add(e.getAsJsonObject().get("text"));
            }
            return obj("templates", templates);
        });
        s.routes.put("/api/user/voice/report", r -> {
            AppServer.User u = r.user();
            JsonObject voice = obj("userId", u.id, "url", r.required("url"),
                    "duration", Long.parseLong(r.required("duration")));
            s.table("voices").remove(UserRoutes.first(s, "voices", o -> UserRoutes.is(o, "userId", u.id)));
            s.table("voices").add(voice);
            return new JsonObject();
        });

        // greeting templates: texts, audios and images, each kind with its own fields
        s.routes.put("/api/user/greet/texts", r -> obj("texts", greetings(s, r.user(), "text")));
        s.routes.put("/api/user/greet/audios", r -> obj("audios", greetings(s, r.user(), "audio")));
        s.routes.put("/api/user/greet/images", r -> obj("images", greetings(s, r.user(), "image")));
        s.routes.put("/api/user/greet/add_text", r -> addGreeting(s, r, "text", "text"));
        s.routes.put("/api/user/greet/add_audio", r -> addGreeting(s, r, "audio", "url", "duration"));
        s.routes.put("/api/user/greet/add_image", r -> addGreeting(s, r, "image", "url", "width", "height"));
        s.routes.put("/api/user/greet/delete", r -> {
            AppServer.User u = r.user();
            long id = Long.parseLong(r.required("id"));
            JsonObject g = UserRoutes.first(s, "greetings", o -> UserRoutes.is(o, "id", id) && UserRoutes.is(o, "userId", u.id));
            if (g == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "not found");
            }
            s.table("greetings").remove(g);
            return new JsonObject();
        });

        // online state: online while the user's app keeps its session, "do not disturb" is the recommendation off
        s.routes.put("/api/online/state", r -> {
            r.user();
            JsonArray onlines = new JsonArray();
            for (long id : s.ids(r.param("userIds"))) {
                AppServer.User t = s.userById(id);
                onlines.add(t == null ? obj("code", 1, "userId", id)
                        : obj("code", 0, "userId", id, "online", t.online, "time", System.currentTimeMillis()));
            }
            return obj("onlines", onlines);
        });
    }

    /** The user's greeting templates of one kind, oldest first, without the server's own fields. */
    static JsonArray greetings(AppServer s, AppServer.User u, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.table("greetings")) {
            JsonObject g = e.getAsJsonObject();
            if (UserRoutes.is(g, "userId", u.id) && kind.equals(g.get("kind").getAsString())) {
                JsonObject o = g.deepCopy();
                o.remove("userId");
                o.remove("kind");
                list.add(o);
            }
        }
        return list;
    }

    /** Keeps a new greeting template of the caller with the given fields; state 0 (not under review). */
    static JsonObject addGreeting(AppServer s, AppServer.Request r, String kind, String... fields) throws AppServer.ApiError {
        AppServer.User u = r.user();
        long id = s.state.nextId++;
        JsonObject g = obj("id", id, "userId", u.id, "kind", kind, "state", 0);
        for (String f : fields) {
            g.addProperty(f, r.required(f));
        }
        s.table("greetings").add(g);
        return obj("id", id);
    }

    /** A ban without an end (endTime 0) or whose end has not come. */
    static boolean lasting(JsonObject ban) {
        long end = ban.has("endTime") ? ban.get("endTime").getAsLong() : 0;
        return end <= 0 || end > System.currentTimeMillis();
    }

    /** The records of a table that pass test, on the page that pageNo and pageSize ask for (newest first). */
    static List<JsonObject> page(JsonArray table, AppServer.Request r, Predicate<JsonObject> test) {
        int pageNo = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
        int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : table) {
            if (test.test(e.getAsJsonObject())) {
                all.add(0, e.getAsJsonObject());
            }
        }
        int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * pageSize));
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }
}
