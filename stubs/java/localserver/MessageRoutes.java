/*
 * Part of the stand-in for the app's own server (see AppServer): the routes of the message screens. Families are
 * kept in the table "families" (id, name, portrait, desc, notice, ownerId, exp, createdAt) and their members in
 * "family_members" (familyId, userId, role: 0 owner, 1 manager, 2 member, time); a family's detail, its list and
 * a user's family are answered from them. The SMS nudges a user sends an offline chat partner are kept in
 * "sms_notifications" (fromId, userId, time), at most SMS_NUDGES_PER_DAY a day. Visitors are read from the
 * "visits" of UserRoutes (userId visited targetId at time); "visit_resets" keeps when a user last saw them.
 * A family's applications to join are kept in "family_applies" (id, familyId, userId, content, time, state: 0 open,
 * 1 agreed, 2 ignored), its visitors in "family_visitors" (familyId, userId, shutUpTime, time), its members' daily
 * sign-ins in "family_signs" (familyId, userId, day); its rank lists read what users gave each other ("intimacy").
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
    static final int ROLE_MANAGER = 1;
    static final int SIGN_EXP = 10;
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
            nameFree(s, name, null);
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
            if (!flag(f, "isFreeJoin")) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "该家族需要申请加入");
            }
            addMember(s, f.get("id").getAsLong(), u.id, ROLE_MEMBER);
            return null;
        });
        registerFamilyManagement(s);

        // a guild's owner removes a member (guilds are the operators' records: "guilds" {id, ownerId} and
        // "guild_members" {guildId, userId})
        s.routes.put("/api/guild/member/delete", r -> {
            AppServer.User u = r.user();
            long guildId = Long.parseLong(r.required("guildId"));
            long userId = Long.parseLong(r.required("userId"));
            if (UserRoutes.first(s, "guilds", o -> UserRoutes.is(o, "id", guildId) && UserRoutes.is(o, "ownerId", u.id)) == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "没有权限");
            }
            JsonObject m = UserRoutes.first(s, "guild_members", o -> UserRoutes.is(o, "guildId", guildId) && UserRoutes.is(o, "userId", userId));
            if (m == null || userId == u.id) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "不是公会成员");
            }
            s.table("guild_members").remove(m);
            return new JsonObject();
        });

        // the square (world channel): who joined it ("world_members": userId, time) and its messages ("world_messages":
        // id, content (the IM message as the IM service reports it, From_Account and MsgBody), recall), newest first
        s.routes.put("/api/world_channel/join", r -> {
            AppServer.User u = r.user();
            s.table("world_members").remove(UserRoutes.first(s, "world_members", o -> UserRoutes.is(o, "userId", u.id)));
            s.table("world_members").add(obj("userId", u.id, "time", System.currentTimeMillis()));
            return new JsonObject();
        });
        s.routes.put("/api/world_channel/users", r -> {
            r.user();
            String gender = r.param("gender");
            List<Long> ids = new ArrayList<>();
            for (JsonObject m : UserRoutes.all(s, "world_members", o -> true)) {
                AppServer.User u = s.userById(m.get("userId").getAsLong());
                if (u != null && (gender == null || !gender.matches("[01]") || gender.equals(String.valueOf(u.gender)))) {
                    ids.add(0, u.id);
                }
            }
            return obj("users", HallRoutes.page(ids, r));
        });
        s.routes.put("/api/world_channel/message_history", r -> {
            r.user();
            List<JsonObject> messages = UserRoutes.all(s, "world_messages", o -> true);
            Collections.reverse(messages);
            JsonArray page = new JsonArray();
            for (JsonObject m : ContentRoutes.page(messages, r)) {
                JsonElement content = m.get("content");
                page.add(obj("id", m.get("id").getAsLong(), "recall", m.has("recall") && m.get("recall").getAsBoolean(),
                        "content", content.isJsonPrimitive() ? content.getAsString() : content.toString()));
            }
            return obj("messages", page);
        });
        // gifts in the square and in a family's chat (from the shop, or the backpack), to each of the users chosen
        s.routes.put("/api/world_channel/gift", r -> groupGift(s, r, ImRoutes.worldRoom(s), false));
        s.routes.put("/api/world_channel/bag_gift", r -> groupGift(s, r, ImRoutes.worldRoom(s), true));
        s.routes.put("/api/family/gift", r -> groupGift(s, r, ImRoutes.familyGroup(s, family(s, r).get("id").getAsLong()), false));
        s.routes.put("/api/family/bag_gift", r -> groupGift(s, r, ImRoutes.familyGroup(s, family(s, r).get("id").getAsLong()), true));
        s.routes.put("/api/family/list", r -> {
            r.user();
            int pageNo = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
            int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
            List<JsonObject> all = UserRoutes.all(s, "families", f -> flag(f, "isPublic"));
            JsonArray families = new JsonArray();
            for (int i = Math.max(0, (pageNo - 1) * pageSize); i < all.size() && i < pageNo * pageSize; i++) {
                families.add(listItem(s, all.get(i)));
            }
            return obj("families", families);
        });
        // the names and portraits of the families asked for (a JSON array of ids)
        s.routes.put("/api/family/base_info", r -> {
            r.user();
            JsonArray families = new JsonArray();
            for (long id : s.ids(r.json == null ? null : r.json.toString())) {
                for (JsonElement e : s.table("families")) {
                    if (e.getAsJsonObject().get("id").getAsLong() == id) {
                        JsonObject item = listItem(s, e.getAsJsonObject());
                        families.add(obj("id", id, "name", item.get("name"), "portrait", item.get("portrait")));
                    }
                }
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
            o.addProperty("isPublic", flag(f, "isPublic"));
            o.addProperty("isFreeJoin", flag(f, "isFreeJoin"));
            o.addProperty("isSigned", signed(s, id, u.id) != null);
            o.addProperty("isShutUpVisitor", f.has("isShutUpVisitor") && f.get("isShutUpVisitor").getAsBoolean());
            o.add("selfInfo", self == null ? null : obj("role", self.get("role").getAsInt()));
            o.add("members", members);
            o.addProperty("imId", ImRoutes.familyGroup(s, id));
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
            ImRoutes.dismissed(s, id);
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

    /** A family's sign-in, settings, applications, members, visitors and rank lists. */
    static void registerFamilyManagement(AppServer s) {
        s.routes.put("/api/family/sign", r -> {
            AppServer.User u = r.user();
            JsonObject f = family(s, r);
            long id = f.get("id").getAsLong();
            JsonObject m = member(s, id, u.id);
            if (m == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "不是家族成员");
            }
            if (signed(s, id, u.id) != null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "今日已签到");
            }
            s.table("family_signs").add(obj("familyId", id, "userId", u.id, "day", HallRoutes.today().toString()));
            f.addProperty("exp", f.get("exp").getAsLong() + SIGN_EXP);
            m.addProperty("exp", (m.has("exp") ? m.get("exp").getAsLong() : 0) + SIGN_EXP);
            return new JsonObject();
        });
        s.routes.put("/api/family/setting", r -> {
            JsonObject f = family(s, r);
            manager(s, f, r.user());
            nameFree(s, r.param("name"), f);
            for (String key : new String[]{"name", "portrait", "desc", "notice"}) {
                if (r.param(key) != null) {
                    f.addProperty(key, r.param(key));
                }
            }
            for (String key : new String[]{"isPublic", "isShutUpVisitor", "isFreeJoin"}) {
                if (r.param(key) != null) {
                    f.addProperty(key, Boolean.parseBoolean(r.param(key)));
                }
            }
            return new JsonObject();
        });

        // applications to join
        s.routes.put("/api/family/apply/join", r -> {
            AppServer.User u = r.user();
            JsonObject f = family(s, r);
            if (member(s, null, u.id) != null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "已加入家族");
            }
            long familyId = f.get("id").getAsLong();
            JsonObject open = UserRoutes.first(s, "family_applies", o -> UserRoutes.is(o, "familyId", familyId)
                    && UserRoutes.is(o, "userId", u.id) && UserRoutes.is(o, "state", 0));
            s.table("family_applies").remove(open);
            s.table("family_applies").add(obj("id", s.state.nextId++, "familyId", familyId, "userId", u.id,
                    "content", r.param("content"), "time", System.currentTimeMillis(), "state", 0));
            return new JsonObject();
        });
        s.routes.put("/api/family/apply/list", r -> {
            JsonObject f = family(s, r);
            manager(s, f, r.user());
            long familyId = f.get("id").getAsLong();
            List<JsonObject> applies = UserRoutes.all(s, "family_applies", o -> UserRoutes.is(o, "familyId", familyId));
            Collections.reverse(applies);
            return obj("applies", AppServer.GSON.toJsonTree(ContentRoutes.page(applies, r)));
        });
        s.routes.put("/api/family/apply/unhandled_num", r -> {
            long familyId = family(s, r).get("id").getAsLong();
            r.user();
            return obj("num", UserRoutes.all(s, "family_applies",
                    o -> UserRoutes.is(o, "familyId", familyId) && UserRoutes.is(o, "state", 0)).size());
        });
        s.routes.put("/api/family/apply/agree", r -> {
            JsonObject f = family(s, r);
            manager(s, f, r.user());
            long familyId = f.get("id").getAsLong();
            for (JsonObject a : applies(s, r, familyId)) {
                long userId = a.get("userId").getAsLong();
                if (member(s, null, userId) == null && members(s, familyId).size() < MAX_MEMBERS) {
                    addMember(s, familyId, userId, ROLE_MEMBER);
                }
                a.addProperty("state", 1);
            }
            return new JsonObject();
        });
        s.routes.put("/api/family/apply/ignore", r -> {
            JsonObject f = family(s, r);
            manager(s, f, r.user());
            applies(s, r, f.get("id").getAsLong()).forEach(a -> a.addProperty("state", 2));
            return new JsonObject();
        });
        s.routes.put("/api/family/apply/delete", r -> {
            JsonObject f = family(s, r);
            manager(s, f, r.user());
            applies(s, r, f.get("id").getAsLong()).forEach(s.table("family_applies")::remove);
            return new JsonObject();
        });

        // members: by their experience in all, or today's
        s.routes.put("/api/family/member/list", r -> {
            r.user();
            long familyId = family(s, r).get("id").getAsLong();
            boolean today = "1".equals(r.param("sortType"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : members(s, familyId)) {
                long userId = m.get("userId").getAsLong();
                long exp = today ? (signed(s, familyId, userId) != null ? SIGN_EXP : 0) : m.has("exp") ? m.get("exp").getAsLong() : 0;
                list.add(obj("userId", userId, "role", m.get("role").getAsInt(), "exp", exp,
                        "shutUpTime", m.has("shutUpTime") ? m.get("shutUpTime").getAsLong() : 0));
            }
            list.sort((a, b) -> Long.compare(b.get("exp").getAsLong(), a.get("exp").getAsLong()));
            return obj("members", AppServer.GSON.toJsonTree(HallRoutes.page(list, r)));
        });
        s.routes.put("/api/family/member/add_manager", r -> setRole(s, r, ROLE_MANAGER));
        s.routes.put("/api/family/member/remove_manager", r -> setRole(s, r, ROLE_MEMBER));
        s.routes.put("/api/family/transfer", r -> {
            AppServer.User u = r.user();
            JsonObject f = family(s, r);
            long familyId = f.get("id").getAsLong();
            JsonObject self = member(s, familyId, u.id);
            JsonObject to = member(s, familyId, Long.parseLong(r.required("userId")));
            if (self == null || self.get("role").getAsInt() != ROLE_OWNER) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "只有族长可以转让家族");
            }
            if (to == null || to == self) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "不是家族成员");
            }
            self.addProperty("role", ROLE_MEMBER);
            to.addProperty("role", ROLE_OWNER);
            f.addProperty("ownerId", to.get("userId").getAsLong());
            return new JsonObject();
        });
        s.routes.put("/api/family/kick_out", r -> {
            JsonObject f = family(s, r);
            JsonObject m = managed(s, f, r);
            s.table("family_members").remove(m);
            AppServer.User kicked = s.userById(m.get("userId").getAsLong());
            if (kicked != null) {
                kicked.familyId = 0;
            }
            return new JsonObject();
        });
        // muting a member or a visitor for duration ms (0 lifts it)
        s.routes.put("/api/family/shut_up", r -> {
            JsonObject f = family(s, r);
            long userId = Long.parseLong(r.required("userId"));
            long familyId = f.get("id").getAsLong();
            JsonObject target = member(s, familyId, userId) != null ? managed(s, f, r) : null;
            if (target == null) {
                manager(s, f, r.user());
                target = UserRoutes.first(s, "family_visitors",
                        o -> UserRoutes.is(o, "familyId", familyId) && UserRoutes.is(o, "userId", userId));
            }
            if (target == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "用户不在家族中");
            }
            long duration = Long.parseLong(r.required("duration"));
            target.addProperty("shutUpTime", duration <= 0 ? 0 : System.currentTimeMillis() + duration);
            return new JsonObject();
        });

        // visitors: users who entered the family's chat without joining
        s.routes.put("/api/family/visitor/join", r -> {
            AppServer.User u = r.user();
            long familyId = family(s, r).get("id").getAsLong();
            if (member(s, familyId, u.id) == null && UserRoutes.first(s, "family_visitors",
                    o -> UserRoutes.is(o, "familyId", familyId) && UserRoutes.is(o, "userId", u.id)) == null) {
                s.table("family_visitors").add(obj("familyId", familyId, "userId", u.id, "shutUpTime", 0,
                        "time", System.currentTimeMillis()));
            }
            return new JsonObject();
        });
        s.routes.put("/api/family/visitor/list", r -> {
            r.user();
            long familyId = family(s, r).get("id").getAsLong();
            List<JsonObject> visitors = new ArrayList<>();
            for (JsonObject v : UserRoutes.all(s, "family_visitors", o -> UserRoutes.is(o, "familyId", familyId))) {
                if (member(s, familyId, v.get("userId").getAsLong()) == null) {
                    visitors.add(obj("userId", v.get("userId").getAsLong(), "shutUpTime", v.get("shutUpTime").getAsLong()));
                }
            }
            return obj("visitors", AppServer.GSON.toJsonTree(HallRoutes.page(visitors, r)));
        });

        // rank lists of the members: what they received (charm), what they gave (wealth), and between two members
        s.routes.put("/api/family/rank/charm", r -> familyRank(s, r, "targetId"));
        s.routes.put("/api/family/rank/wealth", r -> familyRank(s, r, "userId"));
        s.routes.put("/api/family/rank/intimacy", r -> {
            r.user();
            long familyId = family(s, r).get("id").getAsLong();
            List<JsonObject> members = members(s, familyId);
            List<JsonObject> pairs = new ArrayList<>();
            for (int i = 0; i < members.size(); i++) {
                for (int j = i + 1; j < members.size(); j++) {
                    long a = members.get(i).get("userId").getAsLong(), b = members.get(j).get("userId").getAsLong();
                    double intimacy = UserRoutes.intimacy(s, a, b);
                    if (intimacy > 0) {
                        pairs.add(obj("userId1", a, "userId2", b, "intimacy", intimacy));
                    }
                }
            }
            pairs.sort((x, y) -> Double.compare(y.get("intimacy").getAsDouble(), x.get("intimacy").getAsDouble()));
            return obj("users", AppServer.GSON.toJsonTree(HallRoutes.page(pairs, r)));
        });
    }

    /**
     * A gift to each of the users of userIds, sent in the group groupId: from the backpack (bag) or bought with coins,
     * as /api/hall/gift/bag and /api/hall/gift/shop give it in a private chat, once for every receiver (refused as
     * there when the sender's coins or backpack items are too few for all of them); its message goes to the group.
     */
    static JsonObject groupGift(AppServer s, AppServer.Request r, String groupId, boolean bag) throws AppServer.ApiError {
        AppServer.User u = r.user();
        List<AppServer.User> to = new ArrayList<>();
        s.ids(r.param("userIds")).forEach(id -> to.add(s.userById(id)));
        long giftId = Long.parseLong(r.required("giftId"));
        int num = Integer.parseInt(r.required("giftNum"));
        JsonObject goods = WalletRoutes.goodsOfGift(s, giftId);
        if (to.isEmpty() || to.contains(null) || goods == null || num <= 0) {
            throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "gift not found");
        }
        if (!groupId.equals(ImRoutes.worldRoom(s)) && !ImRoutes.members(s, groupId).contains(u.id)) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "不是家族成员");
        }
        long cost = (long) Math.ceil(goods.get("price").getAsDouble() * num);
        if (bag && WalletRoutes.bagCount(s, u, giftId) < (long) num * to.size()) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "背包礼物不足");
        }
        if (!bag && WalletRoutes.coins(u, WalletRoutes.COIN) < cost * to.size()) {
            throw new AppServer.ApiError(WalletRoutes.CODE_NOT_ENOUGH_MONEY, "余额不足");
        }
        for (AppServer.User t : to) {
            if (bag) {
                WalletRoutes.bagChange(s, u, giftId, -num, null, "赠送礼物");
            } else {
                WalletRoutes.change(s, u, WalletRoutes.COIN, -cost, WalletRoutes.SEND_GIFT, "送礼物").addProperty("toUserId", t.id);
            }
            WalletRoutes.change(s, t, WalletRoutes.INCOME, cost, WalletRoutes.USER_GIFT_RECV, "收礼物");
            s.pushes.giftSent(u, t, cost);
            ImRoutes.groupGift(s, u, groupId, t, giftId, num);
        }
        return obj("lottery", 0, "gift", obj("id", giftId, "price", goods.get("price")));
    }

    /** The members by the intimacy they gave (key userId) or received (key targetId), the most first. */
    static JsonObject familyRank(AppServer s, AppServer.Request r, String key) throws AppServer.ApiError {
        r.user();
        long familyId = family(s, r).get("id").getAsLong();
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject m : members(s, familyId)) {
            long userId = m.get("userId").getAsLong();
            double sum = 0;
            for (JsonObject g : UserRoutes.all(s, "intimacy", o -> UserRoutes.is(o, key, userId))) {
                sum += g.get("value").getAsDouble();
            }
            users.add(obj("userId", userId, "exp", Math.round(sum)));
        }
        users.sort((a, b) -> Long.compare(b.get("exp").getAsLong(), a.get("exp").getAsLong()));
        return obj("users", AppServer.GSON.toJsonTree(HallRoutes.page(users, r)));
    }

    /** The caller's membership when the caller is the family's owner or a manager. */
    static JsonObject manager(AppServer s, JsonObject f, AppServer.User u) throws AppServer.ApiError {
        JsonObject m = member(s, f.get("id").getAsLong(), u.id);
        if (m == null || m.get("role").getAsInt() > ROLE_MANAGER) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "没有权限");
        }
        return m;
    }

    /** The membership of the request's userId, which the caller outranks (the owner, or a manager over members). */
    static JsonObject managed(AppServer s, JsonObject f, AppServer.Request r) throws AppServer.ApiError {
        JsonObject self = manager(s, f, r.user());
        JsonObject m = member(s, f.get("id").getAsLong(), Long.parseLong(r.required("userId")));
        if (m == null) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "不是家族成员");
        }
        if (m.get("role").getAsInt() <= self.get("role").getAsInt()) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "没有权限");
        }
        return m;
    }

    /** Makes a member a manager or a manager a member again; the owner's call. */
    static JsonObject setRole(AppServer s, AppServer.Request r, int role) throws AppServer.ApiError {
        JsonObject f = family(s, r);
        JsonObject self = manager(s, f, r.user());
        if (self.get("role").getAsInt() != ROLE_OWNER) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "只有族长可以设置管理员");
        }
        managed(s, f, r).addProperty("role", role);
        return new JsonObject();
    }

    /** The family's applications the request names (applies: their ids). */
    static List<JsonObject> applies(AppServer s, AppServer.Request r, long familyId) {
        List<Long> ids = s.ids(r.param("applies"));
        return UserRoutes.all(s, "family_applies", o -> UserRoutes.is(o, "familyId", familyId)
                && ids.contains(o.get("id").getAsLong()));
    }

    /** A family setting that is on (isPublic, isFreeJoin) unless the family's owner or managers turned it off. */
    static boolean flag(JsonObject f, String key) {
        return !f.has(key) || f.get(key).getAsBoolean();
    }

    /** The user's sign-in in the family today, or null. */
    static JsonObject signed(AppServer s, long familyId, long userId) {
        String today = HallRoutes.today().toString();
        return UserRoutes.first(s, "family_signs", o -> UserRoutes.is(o, "familyId", familyId)
                && UserRoutes.is(o, "userId", userId) && today.equals(o.get("day").getAsString()));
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
            byVisitor.put(visitor.id, obj("lastVisitTime", time, "visitCount", count + 1, "user", s.userInfo(visitor)));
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
                "portrait", f.has("portrait") && !f.get("portrait").isJsonNull() ? f.get("portrait").getAsString() : null, "exp", f.get("exp").getAsLong(),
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

    /** Refuses a family name that another family than self holds. */
    static void nameFree(AppServer s, String name, JsonObject self) throws AppServer.ApiError {
        if (UserRoutes.first(s, "families", o -> o != self && o.get("name").getAsString().equals(name)) != null) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "家族名称已存在");
        }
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
