/*
 * Routes of the Mine tab's screens: the feedback the users send, their invitation codes and inviters, their
 * real-name and real-person certification attempts (and those of a gift's risk check), their album uploads, their block lists, the public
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
    /** The review state of a greeting template that auto-greet may send. */
    static final int GREETING_APPROVED = 2;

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
                if (!b.has("time")) {
                    // made by hand without its time: it was made no later than now
                    b.addProperty("time", System.currentTimeMillis());
                }
                users.add(obj("userId", b.get("userId").getAsLong(),
                        "reason", b.has("reason") ? b.get("reason").getAsString() : "",
                        "banTime", b.get("time").getAsLong()));
            }
            return obj("users", users);
        });
        // the caller's own invitation code, and whether an inviter can still be bound
        s.routes.put("/api/user/invitation/user_info", r -> {
            AppServer.User u = r.user();
            return obj("code", u.inviteCode, "needBind", u.invitedBy == null);
        });
        // the inviter the caller bound; while none is bound the answer says so (the screen then offers the binding)
        s.routes.put("/api/user/invitation/parent", r -> {
            AppServer.User u = r.user();
            if (u.invitedBy == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "未绑定邀请人");
            }
            return obj("parentId", u.invitedBy);
        });
        // the users the caller invited (bound the caller's code): how many, today and in all, and who
        s.routes.put("/api/user/invitation/info", r -> {
            List<AppServer.User> invited = invited(s, r.user());
            long today = HallRoutes.today().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            return obj("todayUsers", String.valueOf(invited.stream().filter(i -> i.createdAt >= today).count()),
                    "totalUsers", String.valueOf(invited.size()));
        });
        s.routes.put("/api/user/invitation/users", r -> {
            List<AppServer.User> invited = invited(s, r.user());
            java.util.Collections.reverse(invited);
            String last = r.param("lastId");
            int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
            boolean after = last == null || last.isEmpty();
            JsonArray users = new JsonArray();
            for (AppServer.User i : invited) {
                if (after && users.size() < pageSize) {
                    users.add(obj("id", i.id, "userId", i.id, "time", i.createdAt));
                }
                after |= String.valueOf(i.id).equals(last);
            }
            return obj("users", users);
        });
        // rewards for invitations (table "invite_rewards": {userId (the inviter), fromId (the invited), amount,
        // time}): the caller's by invited user, and the inviters ranked by their sum
        s.routes.put("/api/user/invitation/income/detail", r -> {
            AppServer.User u = r.user();
            java.util.Map<Long, Long> byUser = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.table("invite_rewards")) {
                JsonObject o = e.getAsJsonObject();
                if (UserRoutes.is(o, "userId", u.id)) {
                    byUser.merge(o.get("fromId").getAsLong(), o.get("amount").getAsLong(), Long::sum);
                }
            }
            List<JsonObject> users = new ArrayList<>();
            byUser.forEach((id, amount) -> users.add(obj("userId", id, "amount", amount)));
            JsonArray page = new JsonArray();
            HallRoutes.page(users, r).forEach(page::add);
            return obj("users", page);
        });
        s.routes.put("/api/user/invitation/reward/rank_list", r -> {
            r.user();
            java.util.Map<Long, Long> byUser = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.table("invite_rewards")) {
                JsonObject o = e.getAsJsonObject();
                byUser.merge(o.get("userId").getAsLong(), o.get("amount").getAsLong(), Long::sum);
            }
            List<JsonObject> users = new ArrayList<>();
            byUser.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
                AppServer.User t = s.userById(e.getKey());
                users.add(obj("nickname", t == null ? "" : t.nickName, "portrait", t == null ? "" : t.portrait,
                        "amount", e.getValue()));
            });
            JsonArray page = new JsonArray();
            HallRoutes.page(users, r).forEach(page::add);
            return obj("users", page);
        });
        // whether the caller leads a paying promotion group (table "pay_groups": {userId}, set by the operators)
        s.routes.put("/api/user/pay_group/isPayGroup", r -> {
            AppServer.User u = r.user();
            return UserRoutes.first(s, "pay_groups", o -> UserRoutes.is(o, "userId", u.id)) != null;
        });
        // the caller's applications to bind an inviter with a screenshot (table "bind_applies", status 0 under
        // review, 1 passed, -1 refused: the operators' review)
        s.routes.put("/api/user/apply/list", r -> {
            AppServer.User u = r.user();
            JsonArray list = new JsonArray();
            for (JsonObject a : page(s.table("bind_applies"), r, o -> UserRoutes.is(o, "userId", u.id))) {
                AppServer.User t = a.has("targetId") ? s.userById(a.get("targetId").getAsLong()) : null;
                int status = a.get("status").getAsInt();
                list.add(obj("userId", t == null ? 0 : t.id, "nickname", t == null ? a.get("code").getAsString() : t.nickName,
                        "avatar", t == null ? null : t.portrait, "status", status,
                        "statusStr", status == 1 ? "已通过" : status == -1 ? "已拒绝" : "审核中"));
            }
            return obj("list", list);
        });

        // real-name certification: the name and ID number, then the face check, with an id for each attempt; with the
        // operators' photo review on (config "certify".artificial holds 0), the two ID photos instead, an attempt under
        // review (state 0); passing it is the operators' users[].certified
        s.routes.put("/api/user/certify/id", r -> {
            AppServer.User u = r.user();
            String id = AppServer.randomToken();
            JsonObject attempt = obj("userId", u.id, "certifyId", id, "name", r.required("name"),
                    "number", r.required("number"), "time", System.currentTimeMillis());
            if (s.state.config.getAsJsonObject("certify").getAsJsonArray("artificial").contains(new com.google.gson.JsonPrimitive(0))) {
                String front = r.param("icPicPositive");
                String back = r.param("icPicReverse");
                if (front == null || front.isEmpty() || back == null || back.isEmpty()) {
                    throw new AppServer.ApiError(AppServer.CODE_FAIL, "请上传身份证正反面照片");
                }
                attempt.addProperty("icPicPositive", front);
                attempt.addProperty("icPicReverse", back);
                attempt.addProperty("state", 0);
            }
            s.table("certify").add(attempt);
            return obj("certifyId", id);
        });
        // the face check's result for an attempt: the face-verification service never reports a pass to this
        // server, so the attempt fails (a pass is the operators' review: users[].certified / realPerson)
        s.routes.put("/api/user/certify/verify", r -> verify(s, r, "certify"));
        s.routes.put("/api/user/real_person_certify/verify", r -> verify(s, r, "realPersonCertify"));
        // a gift's risk check (an operators' popup of code 812): certification with the name and number, an attempt
        // of its own that the face check fails as above; or, without them, the user's report that she read the notice
        s.routes.put("/api/user/certify/giftVerifyId", r -> {
            AppServer.User u = r.user();
            String id = AppServer.randomToken();
            s.table("giftCertify").add(obj("userId", u.id, "certifyId", id, "name", r.required("name"),
                    "number", r.required("number"), "time", System.currentTimeMillis()));
            return obj("certifyId", id);
        });
        s.routes.put("/api/user/certify/giftVerify", r -> {
            AppServer.User u = r.user();
            if (r.param("certifyId") != null) {
                return verify(s, r, "giftCertify");
            }
            s.table("gift_risk_reports").add(obj("userId", u.id, "time", System.currentTimeMillis()));
            return null;
        });
        s.routes.put("/api/user/certify/state", r -> {
            AppServer.User u = r.user();
            JsonObject c = UserRoutes.first(s, "certify", o -> UserRoutes.is(o, "userId", u.id) && o.has("state"));
            return obj("state", u.certified ? 1 : c == null ? -1 : c.get("state").getAsInt());
        });
        // real-person certification: the face check, with an id issued for each attempt, or the operators' photo review
        // for the certification types (0 real name, 1 real person) they list in config "certify".artificial
        if (!s.state.config.has("certify")) {
            s.state.config.add("certify", obj("artificial", new JsonArray()));
        }
        s.routes.put("/api/user/certify/type", r -> {
            r.user();
            int type = r.param("type") == null ? 0 : Integer.parseInt(r.param("type"));
            return obj("artificial", s.state.config.getAsJsonObject("certify").getAsJsonArray("artificial")
                    .contains(new com.google.gson.JsonPrimitive(type)));
        });
        s.routes.put("/api/user/real_person_certify/state", r -> {
            AppServer.User u = r.user();
            JsonObject c = UserRoutes.first(s, "realPersonCertify", o -> UserRoutes.is(o, "userId", u.id) && o.has("state"));
            return obj("state", u.realPerson ? 1 : c == null ? -1 : c.get("state").getAsInt());
        });
        // real-person certification by a photo the operators review: an attempt under review (state 0); passing it is
        // the operators' users[].realPerson
        s.routes.put("/api/user/real_person_certify/artificial", r -> {
            AppServer.User u = r.user();
            String id = AppServer.randomToken();
            s.table("realPersonCertify").add(obj("userId", u.id, "certifyId", id, "picture", r.required("picture"),
                    "state", 0, "time", System.currentTimeMillis()));
            return obj("certifyId", id);
        });
        s.routes.put("/api/user/real_person_certify/id", r -> {
            AppServer.User u = r.user();
            String id = AppServer.randomToken();
            s.table("realPersonCertify").add(obj("userId", u.id, "certifyId", id, "time", System.currentTimeMillis()));
            return obj("certifyId", id);
        });

        // WeChat contact for sale: the price bounds and the level it unlocks at (served configuration "wechat")
        if (!s.state.config.has("wechat")) {
            s.state.config.add("wechat", obj("minPrice", 100, "maxPrice", 5000, "lvUnlock", 0, "settingTips", ""));
        }
        s.routes.put("/api/user/wechat/price", r -> {
            r.user();
            return s.config("wechat", AppServer.host(r));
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

        // voice signature: the prompts to read (served configuration "voiceTemplates"), the report keeps the clip
        if (!s.state.config.has("voiceTemplates")) {
            s.state.config.add("voiceTemplates", AppServer.arr(new com.google.gson.JsonPrimitive("今天天气真好，想和你一起出去走走。"),
                    new com.google.gson.JsonPrimitive("生活不止眼前的苟且，还有诗和远方。"), new com.google.gson.JsonPrimitive("你好呀，很高兴在这里遇见你。")));
        }
        s.routes.put("/api/user/voice/templates", r -> {
            r.user();
            return obj("templates", s.config("voiceTemplates", AppServer.host(r)));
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

        // online state: online while the user's app keeps its session, "do not disturb" is the recommendation off;
        // offline to the users the target hides it from ("hidden")
        s.routes.put("/api/online/state", r -> {
            AppServer.User u = r.user();
            JsonArray onlines = new JsonArray();
            for (long id : s.ids(r.param("userIds"))) {
                AppServer.User t = s.userById(id);
                boolean hidden = UserRoutes.first(s, "hidden", o -> UserRoutes.is(o, "userId", id)
                        && UserRoutes.is(o, "targetId", u.id)) != null;
                onlines.add(t == null ? obj("code", 1, "userId", id)
                        : obj("code", 0, "userId", id, "online", t.online && !hidden, "time", System.currentTimeMillis()));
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

    /** Keeps a new greeting template of the caller with the given fields, approved on arrival (state 2). */
    static JsonObject addGreeting(AppServer s, AppServer.Request r, String kind, String... fields) throws AppServer.ApiError {
        AppServer.User u = r.user();
        long id = s.state.nextId++;
        JsonObject g = obj("id", id, "userId", u.id, "kind", kind, "state", GREETING_APPROVED);
        for (String f : fields) {
            g.addProperty(f, r.required(f));
        }
        s.table("greetings").add(g);
        return obj("id", id);
    }

    /** The users who bound u as their inviter, in the order they registered. */
    static List<AppServer.User> invited(AppServer s, AppServer.User u) {
        List<AppServer.User> found = new ArrayList<>();
        for (AppServer.User i : s.state.users) {
            if (i.invitedBy != null && i.invitedBy == u.id) {
                found.add(i);
            }
        }
        return found;
    }

    /** Answers a certification attempt of the caller (table "certify" or "realPersonCertify") as not passed. */
    static JsonObject verify(AppServer s, AppServer.Request r, String table) throws AppServer.ApiError {
        AppServer.User u = r.user();
        String id = r.required("certifyId");
        JsonObject attempt = UserRoutes.first(s, table, o -> UserRoutes.is(o, "userId", u.id)
                && id.equals(o.get("certifyId").getAsString()));
        if (attempt == null) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "认证记录不存在");
        }
        throw new AppServer.ApiError(AppServer.CODE_FAIL, "认证未通过");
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
