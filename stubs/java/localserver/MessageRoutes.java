/*
 * Part of the stand-in for the app's own server (see AppServer): the routes of the message screens. Families are
 * kept in the table "families" (id, name, portrait, desc, notice, ownerId, exp, createdAt) and their members in
 * "family_members" (familyId, userId, role: 0 owner, 1 manager, 2 member, time); a family's detail, its list and
 * a user's family are answered from them. The SMS nudges a user sends an offline chat partner are kept in
 * "sms_notifications" (fromId, userId, time), at most SMS_NUDGES_PER_DAY a day. Visitors are read from the
 * "visits" of UserRoutes (userId visited targetId at time); "visit_resets" keeps when a user last saw them.
 */
package localserver;

import static localserver.AppServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageRoutes {
    static final int ROLE_OWNER = 0;
    static final int ROLE_MEMBER = 2;
    static final int MAX_MEMBERS = 200;
    static final int SMS_NUDGES_PER_DAY = 3;
    static final long DAY = 24 * 60 * 60 * 1000L;

    private MessageRoutes() {
    }

    static void register(AppServer s) {
        s.routes.put("/api/user/visit/list", r -> {
            AppServer.User u = r.user();
            int pageNo = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
            int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
            List<JsonObject> visitors = visitors(s, u.id, 0);
            JsonArray users = new JsonArray();
            for (int i = Math.max(0, (pageNo - 1) * pageSize); i < visitors.size() && i < pageNo * pageSize; i++) {
                users.add(visitors.get(i));
            }
            return obj("users", users);
        });
        s.routes.put("/api/user/visit/info", r -> obj("visitedCount", visitors(s, r.user().id, 0).size()));
        s.routes.put("/api/user/visit/new_visitors", r -> {
            AppServer.User u = r.user();
            long since = 0;
            for (JsonElement e : s.table("visit_resets")) {
                if (e.getAsJsonObject().get("userId").getAsLong() == u.id) {
                    since = e.getAsJsonObject().get("time").getAsLong();
                }
            }
            List<JsonObject> visitors = visitors(s, u.id, since);
            JsonArray users = new JsonArray();
            visitors.forEach(v -> users.add(v.getAsJsonObject("user").get("userId")));
            return obj("users", users, "num", visitors.size());
        });
        s.routes.put("/api/user/visit/reset_new_visitors", r -> {
            s.table("visit_resets").add(obj("userId", r.user().id, "time", System.currentTimeMillis()));
            return null;
        });
        s.routes.put("/api/base/sms/notification", r -> smsConfig(s, r.user()));
        s.routes.put("/api/base/sms/notification/send", r -> {
            AppServer.User u = r.user();
            AppServer.User to = s.userById(Long.parseLong(r.required("userId")));
            if (to == null || to == u) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "用户不存在");
            }
            if (to.online) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "对方在线，无需短信提醒");
            }
            if (!smsConfig(s, u).get("open").getAsBoolean()) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "今日短信提醒次数已用完");
            }
            s.table("sms_notifications").add(obj("fromId", u.id, "userId", to.id, "time", System.currentTimeMillis()));
            System.out.println("SMS notification for " + to.phone + " from " + u.id);
            System.out.flush();
            return obj("open", smsConfig(s, u).get("open").getAsBoolean(), "content", "已短信通知对方");
        });

        // one entry per user asked for who is in a family; none for the others
        s.routes.put("/api/family/id", r -> {
            r.user();
            JsonArray users = new JsonArray();
            for (long id : s.ids(r.json == null ? null : r.json.toString())) {
                JsonObject m = member(s, null, id);
                if (m != null) {
                    users.add(obj("familyId", m.get("familyId").getAsLong()));
                }
            }
            return obj("users", users);
        });
        s.routes.put("/api/family/create", r -> {
            AppServer.User u = r.user();
            String name = r.required("name").trim();
            if (member(s, null, u.id) != null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "已加入家族");
            }
            for (JsonElement e : s.table("families")) {
                if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                    throw new AppServer.ApiError(AppServer.CODE_FAIL, "家族名称已存在");
                }
            }
            long id = s.state.nextId++;
            s.table("families").add(obj("id", id, "name", name, "portrait", r.param("portrait"), "desc", "",
                    "notice", "", "ownerId", u.id, "exp", 0, "createdAt", System.currentTimeMillis()));
            addMember(s, id, u.id, ROLE_OWNER);
            return obj("id", id);
        });
        s.routes.put("/api/family/join", r -> {
            AppServer.User u = r.user();
            JsonObject f = family(s, r);
            if (member(s, null, u.id) != null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "已加入家族");
            }
            if (members(s, f.get("id").getAsLong()).size() >= MAX_MEMBERS) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "家族人数已满");
            }
            addMember(s, f.get("id").getAsLong(), u.id, ROLE_MEMBER);
            return null;
        });
        s.routes.put("/api/family/list", r -> {
            r.user();
            int pageNo = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
            int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
            JsonArray all = s.table("families");
            JsonArray families = new JsonArray();
            for (int i = Math.max(0, (pageNo - 1) * pageSize); i < all.size() && i < pageNo * pageSize; i++) {
                families.add(listItem(s, all.get(i).getAsJsonObject()));
            }
            return obj("families", families);
        });
        s.routes.put("/api/family/detail", r -> {
            AppServer.User u = r.user();
            JsonObject f = family(s, r);
            long id = f.get("id").getAsLong();
            JsonArray members = new JsonArray();
            for (JsonObject m : members(s, id)) {
                members.add(obj("userId", m.get("userId").getAsLong(), "role", m.get("role").getAsInt()));
            }
            JsonObject self = member(s, id, u.id);
            JsonObject o = listItem(s, f);
            o.addProperty("ownerId", f.get("ownerId").getAsLong());
            o.addProperty("notice", f.get("notice").getAsString());
            o.addProperty("isPublic", true);
            o.addProperty("isFreeJoin", true);
            o.addProperty("isSigned", false);
            o.addProperty("isShutUpVisitor", false);
            o.add("selfInfo", self == null ? null : obj("role", self.get("role").getAsInt()));
            o.add("members", members);
            o.addProperty("imId", s.state.config.getAsJsonObject("api").get("platformCode").getAsString()
                    + "_family_" + id);
            return o;
        });
        s.routes.put("/api/family/quit", r -> {
            AppServer.User u = r.user();
            JsonObject m = member(s, family(s, r).get("id").getAsLong(), u.id);
            if (m == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "不是家族成员");
            }
            if (m.get("role").getAsInt() == ROLE_OWNER) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "族长不能退出家族");
            }
            s.table("family_members").remove(m);
            u.familyId = 0;
            return null;
        });
        s.routes.put("/api/family/disband", r -> {
            AppServer.User u = r.user();
            JsonObject f = family(s, r);
            long id = f.get("id").getAsLong();
            JsonObject m = member(s, id, u.id);
            if (m == null || m.get("role").getAsInt() != ROLE_OWNER) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "只有族长可以解散家族");
            }
            for (JsonObject each : members(s, id)) {
                s.table("family_members").remove(each);
                AppServer.User member = s.userById(each.get("userId").getAsLong());
                if (member != null) {
                    member.familyId = 0;
                }
            }
            s.table("families").remove(f);
            return null;
        });
        s.routes.put("/api/family/role", r -> {
            AppServer.User u = r.user();
            JsonObject m = member(s, family(s, r).get("id").getAsLong(), u.id);
            return m == null ? new JsonObject() : obj("role", m.get("role").getAsInt());
        });
    }

    /** The users who visited userId after since, the latest first: lastVisitTime, visitCount and user. */
    static List<JsonObject> visitors(AppServer s, long userId, long since) {
        Map<Long, JsonObject> byVisitor = new LinkedHashMap<>();
        for (JsonElement e : s.table("visits")) {
            JsonObject v = e.getAsJsonObject();
            AppServer.User visitor = s.userById(v.get("userId").getAsLong());
            long time = v.get("time").getAsLong();
            if (v.get("targetId").getAsLong() != userId || visitor == null || time <= since) {
                continue;
            }
            JsonObject item = byVisitor.remove(visitor.id);
            int count = item == null ? 0 : item.get("visitCount").getAsInt();
            byVisitor.put(visitor.id, obj("lastVisitTime", time, "visitCount", count + 1, "user", AppServer.userInfo(visitor)));
        }
        List<JsonObject> found = new ArrayList<>(byVisitor.values());
        Collections.reverse(found);
        return found;
    }

    /** Whether u may still send an SMS nudge today, and what the dialog says. */
    static JsonObject smsConfig(AppServer s, AppServer.User u) {
        int used = 0;
        for (JsonElement e : s.table("sms_notifications")) {
            JsonObject n = e.getAsJsonObject();
            used += n.get("fromId").getAsLong() == u.id && n.get("time").getAsLong() > System.currentTimeMillis() - DAY
                    ? 1 : 0;
        }
        int left = Math.max(0, SMS_NUDGES_PER_DAY - used);
        return obj("open", left > 0, "content", left > 0 ? "对方不在线，是否发送短信提醒对方上线？今日还可提醒" + left + "次"
                : "今日短信提醒次数已用完");
    }

    static JsonObject listItem(AppServer s, JsonObject f) {
        long id = f.get("id").getAsLong();
        return obj("id", id, "name", f.get("name").getAsString(),
                "portrait", f.has("portrait") ? f.get("portrait").getAsString() : null, "exp", f.get("exp").getAsLong(),
                "desc", f.get("desc").getAsString(), "memberNum", members(s, id).size(), "maxMemberNum", MAX_MEMBERS);
    }

    static JsonObject family(AppServer s, AppServer.Request r) throws AppServer.ApiError {
        long id = Long.parseLong(r.required("familyId"));
        for (JsonElement e : s.table("families")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.ApiError(AppServer.CODE_FAIL, "家族不存在");
    }

    static List<JsonObject> members(AppServer s, long familyId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table("family_members")) {
            if (e.getAsJsonObject().get("familyId").getAsLong() == familyId) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The membership of userId (in familyId, or in any family when null), or null. */
    static JsonObject member(AppServer s, Long familyId, long userId) {
        for (JsonElement e : s.table("family_members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("userId").getAsLong() == userId
                    && (familyId == null || m.get("familyId").getAsLong() == familyId)) {
                return m;
            }
        }
        return null;
    }

    static void addMember(AppServer s, long familyId, long userId, int role) {
        s.table("family_members").add(obj("familyId", familyId, "userId", userId, "role", role,
                "time", System.currentTimeMillis()));
        AppServer.User u = s.userById(userId);
        if (u != null) {
            u.familyId = familyId;
        }
    }
}
