/*
 * Part of the stand-in for the app's own server (see AppServer): the routes of another user's profile. What
 * users do to each other is kept in tables: "relations" (follows), "visits", "remarks", "blocks", "reports",
 * "photo_likes", "wechats", "hidden" (online state hidden from a user), "intimacy" (what one user gave another)
 * and "photos" (album pictures); a user's homepage is answered from them.
 */
package localserver;

import static localserver.AppServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class UserRoutes {
    /** The answer code for a balance too low to pay (the client then offers a recharge). */
    static final int CODE_NOT_ENOUGH_MONEY = 9;
    /** The review state of a profile video that shows (the operators' review is taken as passed on arrival). */
    static final int VIDEO_APPROVED = 2;

    private UserRoutes() {
    }

    static void register(AppServer s) {
        registerWechat(s);
        registerProfile(s);
        s.routes.putIfAbsent("/api/user/ban/state", r -> {
            r.user();
            JsonArray users = new JsonArray();
            for (long id : s.ids(r.param("userIds"))) {
                AppServer.User u = s.userById(id);
                boolean banned = u == null || u.closed
                        || !all(s, "bans", o -> is(o, "userId", id) && MineRoutes.lasting(o)).isEmpty();
                users.add(obj("userId", id, "banned", banned));
            }
            return obj("users", users);
        });

        // the kind of account of each user asked for: those registered here are ordinary users (type 0)
        s.routes.put("/api/user/info/type", r -> {
            r.user();
            JsonArray users = new JsonArray();
            for (long id : s.ids(r.param("userIds"))) {
                users.add(obj("userId", id, "type", 0));
            }
            return obj("users", users);
        });
        // whether the user asked for put the caller in their friend blacklist (table "friend_blacklists":
        // {userId, targetId})
        s.routes.put("/api/user/relation/inFriendBlacklists", r -> {
            AppServer.User u = r.user();
            long other = Long.parseLong(r.required("userId"));
            return obj("inFriendBlacklist", first(s, "friend_blacklists",
                    o -> is(o, "userId", other) && is(o, "targetId", u.id)) != null);
        });

        // one entry per user asked for (the homepage reads the first): the reported voice, or none
        s.routes.put("/api/user/voice/info", r -> {
            r.user();
            JsonArray users = new JsonArray();
            for (long id : s.ids(r.param("userIds"))) {
                JsonObject voice = first(s, "voices", o -> is(o, "userId", id));
                users.add(voice != null ? voice : obj("userId", id, "duration", 0));
            }
            return obj("users", users);
        });

        // follows: type 0 follows, type 1 unfollows
        s.routes.put("/api/user/relation/focus", r -> {
            AppServer.User u = r.user();
            long to = other(s, r, u);
            JsonObject found = first(s, "relations", o -> is(o, "userId", u.id) && is(o, "targetId", to));
            boolean follow = "0".equals(r.required("type"));
            if (follow && found == null) {
                s.table("relations").add(obj("id", s.state.nextId++, "userId", u.id, "targetId", to,
                        "time", System.currentTimeMillis()));
            } else if (!follow && found != null) {
                s.table("relations").remove(found);
            }
            return new JsonObject();
        });
        s.routes.put("/api/user/relation/isFocus", r -> {
            AppServer.User u = r.user();
            JsonArray focuses = new JsonArray();
            for (long id : s.ids(r.param("userIds"))) {
                focuses.add(obj("userId", id, "isFocus",
                        first(s, "relations", o -> is(o, "userId", u.id) && is(o, "targetId", id)) != null));
            }
            return obj("focuses", focuses);
        });
        s.routes.put("/api/user/relation/focusInfo", r -> {
            long id = r.param("userId") == null ? r.user().id : Long.parseLong(r.param("userId"));
            return obj("fansNum", all(s, "relations", o -> is(o, "targetId", id)).size(),
                    "focusNum", all(s, "relations", o -> is(o, "userId", id)).size());
        });
        s.routes.put("/api/user/relation/fans", r -> relationPage(s, r, "targetId", "userId", "fans"));
        s.routes.put("/api/user/relation/focuses", r -> relationPage(s, r, "userId", "targetId", "focuses"));

        // visits
        s.routes.put("/api/user/visit", r -> {
            AppServer.User u = r.user();
            long to = other(s, r, u);
            s.table("visits").add(obj("id", s.state.nextId++, "userId", u.id, "targetId", to,
                    "time", System.currentTimeMillis(), "duration", 0));
            s.pushes.visited(u, to);
            return new JsonObject();
        });
        s.routes.put("/api/user/visit/time", r -> {
            AppServer.User u = r.user();
            long to = Long.parseLong(r.required("userId"));
            List<JsonObject> mine = all(s, "visits", o -> is(o, "userId", u.id) && is(o, "targetId", to));
            if (!mine.isEmpty()) {
                mine.get(mine.size() - 1).addProperty("duration", Long.parseLong(r.required("time")));
            }
            return new JsonObject();
        });

        // what a homepage shows
        s.routes.putIfAbsent("/api/user/photo/list", r -> {
            r.user();
            long id = Long.parseLong(r.required("userId"));
            JsonArray photos = new JsonArray();
            for (JsonObject p : all(s, "photos", o -> is(o, "userId", id))) {
                photos.add(obj("id", p.get("id").getAsLong(), "url", p.get("url").getAsString(), "state", 0));
            }
            return obj("photos", photos);
        });
        s.routes.put("/api/user/photo/info", r -> {
            r.user();
            long id = Long.parseLong(r.required("userId"));
            return obj("count", all(s, "photos", o -> is(o, "userId", id)).size());
        });
        s.routes.put("/api/hall/like/count", r -> {
            r.user();
            long id = Long.parseLong(r.required("userId"));
            return obj("count", all(s, "photo_likes", o -> is(o, "targetId", id)).size());
        });
        s.routes.put("/api/hall/like", r -> {
            AppServer.User u = r.user();
            long to = other(s, r, u);
            String url = r.param("url") == null ? "" : r.param("url");
            if (first(s, "photo_likes", o -> is(o, "userId", u.id) && is(o, "targetId", to)
                    && url.equals(o.get("url").getAsString())) == null) {
                s.table("photo_likes").add(obj("userId", u.id, "targetId", to, "type",
                        Integer.parseInt(r.required("type")), "url", url, "time", System.currentTimeMillis()));
            }
            return new JsonObject();
        });
        // for each picture asked about (in order): its likes and whether the caller likes it
        s.routes.put("/api/hall/like/status", r -> {
            AppServer.User u = r.user();
            JsonArray results = new JsonArray();
            if (r.json != null && r.json.isJsonArray()) {
                for (JsonElement e : r.json.getAsJsonArray()) {
                    JsonObject q = e.getAsJsonObject();
                    long to = q.get("userId").getAsLong();
                    String url = q.has("url") && !q.get("url").isJsonNull() ? q.get("url").getAsString() : "";
                    List<JsonObject> likes = all(s, "photo_likes",
                            o -> is(o, "targetId", to) && url.equals(o.get("url").getAsString()));
                    results.add(obj("id", q.has("id") ? q.get("id").getAsLong() : 0, "likeNum", likes.size(),
                            "like", likes.stream().anyMatch(o -> is(o, "userId", u.id))));
                }
            }
            return obj("results", results);
        });
        s.routes.put("/api/hall/heartbeat/count", r -> {
            r.user();
            long id = Long.parseLong(r.required("userId"));
            return obj("count", all(s, "heartbeats", o -> is(o, "targetId", id)).size());
        });
        // a user's medals: the served medals given to everyone (isDefault) and those the operators granted
        // (table "user_medals": {userId, medalId})
        s.routes.put("/api/user/medal/owned", r -> {
            r.user();
            long id = Long.parseLong(r.required("userId"));
            JsonArray medals = new JsonArray();
            for (JsonElement e : s.state.config.getAsJsonObject("medal").getAsJsonArray("medals")) {
                JsonObject medal = e.getAsJsonObject();
                long medalId = medal.get("id").getAsLong();
                if (medal.has("isDefault") && medal.get("isDefault").getAsBoolean()
                        || first(s, "user_medals", o -> is(o, "userId", id) && is(o, "medalId", medalId)) != null) {
                    medals.add(medalId);
                }
            }
            return obj("medals", medals);
        });
        s.routes.put("/api/user/intimacy/show_guard", r -> {
            r.user();
            AppServer.User u = s.userById(Long.parseLong(r.required("userId")));
            return obj("showGuard", u != null && u.showGuard);
        });
        // what the caller gave the user asked for, as intimacy
        s.routes.put("/api/user/intimacy/payout", r -> {
            AppServer.User u = r.user();
            long to = Long.parseLong(r.required("userId"));
            double given = 0;
            for (JsonObject g : all(s, "intimacy", o -> is(o, "userId", u.id) && is(o, "targetId", to))) {
                given += g.get("value").getAsDouble();
            }
            return obj("payout", Math.round(given));
        });
        // the users the caller guards: those the caller gave intimacy to, the most first
        s.routes.put("/api/user/intimacy/guard_others", r -> {
            AppServer.User u = r.user();
            java.util.Map<Long, Double> given = new java.util.LinkedHashMap<>();
            for (JsonObject g : all(s, "intimacy", o -> is(o, "userId", u.id))) {
                given.merge(g.get("targetId").getAsLong(), g.get("value").getAsDouble(), Double::sum);
            }
            List<JsonObject> users = new ArrayList<>();
            given.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue(), a.getValue()))
                    .forEach(e -> users.add(obj("userId", e.getKey(), "payout", Math.round(e.getValue()),
                            "intimacy", e.getValue(), "days", 0)));
            JsonArray page = new JsonArray();
            HallRoutes.page(users, r).forEach(page::add);
            return obj("users", page);
        });
        // guardians: the users who gave the target the most intimacy
        s.routes.put("/api/user/intimacy/guard_self", r -> {
            r.user();
            long id = Long.parseLong(r.required("userId"));
            java.util.Map<Long, Double> given = new java.util.LinkedHashMap<>();
            for (JsonObject g : all(s, "intimacy", o -> is(o, "targetId", id))) {
                given.merge(g.get("userId").getAsLong(), g.get("value").getAsDouble(), Double::sum);
            }
            JsonArray users = new JsonArray();
            given.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue(), a.getValue()))
                    .forEach(e -> users.add(obj("userId", e.getKey(), "payout", Math.round(e.getValue()),
                            "intimacy", e.getValue(), "days", 0)));
            return obj("users", users);
        });
        s.routes.put("/api/chat/call/intimacy", r -> {
            AppServer.User u = r.user();
            return obj("intimacy", intimacy(s, u.id, Long.parseLong(r.required("userId"))));
        });
        s.routes.put("/api/user/info/intimacy", r -> {
            AppServer.User u = r.user();
            JsonArray users = new JsonArray();
            for (long id : s.ids(r.param("userIds"))) {
                users.add(obj("userId", id, "intimacy", intimacy(s, u.id, id), "groupName", new JsonArray()));
            }
            return obj("users", users);
        });
        s.routes.put("/api/user/distance", r -> {
            AppServer.User u = r.user();
            JsonArray users = new JsonArray();
            for (long id : s.ids(r.param("userIds"))) {
                AppServer.User other = s.userById(id);
                Double metres = other == null ? null : HallRoutes.distance(s, u, other);
                users.add(obj("distance", metres == null ? null : (int) Math.round(metres)));
            }
            return obj("users", users);
        });
        s.routes.putIfAbsent("/api/content/home", r -> {
            r.user();
            long id = Long.parseLong(r.required("userId"));
            JsonArray medias = new JsonArray();
            for (JsonObject m : all(s, "moments", o -> is(o, "userId", id))) {
                if (m.has("images") && m.get("images").isJsonArray()) {
                    for (JsonElement image : m.getAsJsonArray("images")) {
                        medias.add(obj("type", 0, "image", obj("url", image.getAsJsonObject().get("url"))));
                    }
                }
                if (m.has("video") && m.get("video").isJsonObject()) {
                    medias.add(obj("type", 1, "video", obj("url", m.getAsJsonObject("video").get("url"))));
                }
            }
            return obj("medias", medias);
        });
        // the gifts a user received, counted by gift: the gift messages the server sent them (ImRoutes.TYPE_GIFT), and
        // those it sent to a group with them as the receiver (ImRoutes.TYPE_GROUP_GIFT)
        s.routes.putIfAbsent("/api/user/giftwall/info", r -> {
            r.user();
            long userId = Long.parseLong(r.required("userId"));
            String account = ImRoutes.account(s, userId);
            java.util.Map<Long, Long> nums = new java.util.LinkedHashMap<>();
            for (JsonObject m : all(s, "im_messages", o -> account.equals(ImRoutes.str(o, "To_Account")) || o.has("GroupId"))) {
                for (JsonElement e : m.getAsJsonArray("MsgBody")) {
                    String data = "TIMCustomElem".equals(ImRoutes.str(e.getAsJsonObject(), "MsgType"))
                            ? ImRoutes.str(e.getAsJsonObject().getAsJsonObject("MsgContent"), "Data") : null;
                    JsonObject c = data != null && data.startsWith("{") ? com.google.gson.JsonParser.parseString(data).getAsJsonObject() : null;
                    int type = c != null && c.has("type") ? c.get("type").getAsInt() : 0;
                    if (type == ImRoutes.TYPE_GIFT && !m.has("GroupId") || type == ImRoutes.TYPE_GROUP_GIFT
                            && c.getAsJsonObject("data").get("receiver").getAsLong() == userId) {
                        JsonObject g = c.getAsJsonObject("data");
                        nums.merge(g.get("giftId").getAsLong(), g.get("giftNum").getAsLong(), Long::sum);
                    }
                }
            }
            JsonArray gifts = new JsonArray();
            nums.forEach((id, num) -> gifts.add(obj("id", id, "num", num)));
            return obj("gifts", gifts);
        });

        // a user's wealth and charm level, with the experience (coins spent / income received; at least what the served
        // level table gives that level, which the operators may set by hand)
        s.routes.putIfAbsent("/api/user/level/info", r -> levelInfo(s, r, "level"));
        s.routes.putIfAbsent("/api/user/charm/info", r -> levelInfo(s, r, "charm"));

        // what one user keeps about another: remark, block, report
        s.routes.put("/api/user/remark", r -> {
            AppServer.User u = r.user();
            long to = Long.parseLong(r.required("userId"));
            JsonObject found = first(s, "remarks", o -> is(o, "userId", u.id) && is(o, "targetId", to));
            return obj("context", found == null ? null : found.get("remark").getAsString());
        });
        s.routes.put("/api/user/remark/update", r -> {
            AppServer.User u = r.user();
            long to = other(s, r, u);
            String remark = r.param("remark") == null ? "" : r.param("remark");
            s.table("remarks").remove(first(s, "remarks", o -> is(o, "userId", u.id) && is(o, "targetId", to)));
            s.table("remarks").add(obj("userId", u.id, "targetId", to, "remark", remark));
            return new JsonObject();
        });
        s.routes.put("/api/user/block/add", r -> {
            AppServer.User u = r.user();
            long to = Long.parseLong(r.required("targetUserId"));
            if (first(s, "blocks", o -> is(o, "userId", u.id) && is(o, "targetId", to)) == null) {
                s.table("blocks").add(obj("userId", u.id, "targetId", to, "time", System.currentTimeMillis()));
            }
            return new JsonObject();
        });
        // hiding one's online state from a user: type 0 hides, 1 shows again
        s.routes.put("/api/online/isYinShen", r -> {
            AppServer.User u = r.user();
            long to = Long.parseLong(r.required("himUserId"));
            return first(s, "hidden", o -> is(o, "userId", u.id) && is(o, "targetId", to)) != null;
        });
        s.routes.putIfAbsent("/api/online/edit", r -> {
            AppServer.User u = r.user();
            long to = Long.parseLong(r.required("himUserId"));
            s.table("hidden").remove(first(s, "hidden", o -> is(o, "userId", u.id) && is(o, "targetId", to)));
            if ("0".equals(r.required("type"))) {
                s.table("hidden").add(obj("userId", u.id, "targetId", to, "time", System.currentTimeMillis()));
            }
            return new JsonObject();
        });
        s.routes.put("/api/user/reportUser", r -> {
            AppServer.User u = r.user();
            long to = other(s, r, u);
            s.table("reports").add(obj("id", s.state.nextId++, "userId", u.id, "targetId", to,
                    "title", r.required("title"), "content", r.param("content"),
                    "images", r.param("images"), "time", System.currentTimeMillis()));
            return new JsonObject();
        });
    }

    /** A user's WeChat contact for sale (table "wechats"), invites to set one, and the purchases in gold coins (the seller's income). */
    static void registerWechat(AppServer s) {
        s.routes.putIfAbsent("/api/user/wechat/setting", r -> {
            AppServer.User u = r.user();
            long price = Long.parseLong(r.required("price"));
            JsonObject bounds = s.config("wechat", AppServer.host(r)).getAsJsonObject();
            if (price < bounds.get("minPrice").getAsLong() || price > bounds.get("maxPrice").getAsLong()) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "价格需在" + bounds.get("minPrice") + "-" + bounds.get("maxPrice") + "之间");
            }
            // only a changed contact is sent: a price alone keeps the stored one
            JsonObject old = first(s, "wechats", o -> is(o, "userId", u.id));
            String wechat = old != null && r.param("wechat") == null ? old.get("wechat").getAsString() : r.required("wechat");
            s.table("wechats").remove(old);
            s.table("wechats").add(obj("userId", u.id, "wechat", wechat, "price", price));
            return new JsonObject();
        });
        s.routes.put("/api/user/wechat/info", r -> {
            AppServer.User u = r.user();
            JsonObject wechat = first(s, "wechats", o -> is(o, "userId", u.id));
            return wechat == null ? new JsonObject() : obj("wechat", wechat.get("wechat"), "price", wechat.get("price"));
        });
        // who bought the caller's WeChat contact, the latest first, after the buyer lastId
        s.routes.put("/api/user/account/wechat/buy/list", r -> {
            AppServer.User u = r.user();
            List<JsonObject> sales = all(s, "wechat_purchases", o -> is(o, "targetId", u.id));
            java.util.Collections.reverse(sales);
            String last = r.param("lastId");
            boolean after = last == null || last.isEmpty();
            JsonArray logs = new JsonArray();
            for (JsonObject sale : sales) {
                if (after && logs.size() < 20) {
                    // the buyer as "<nickName>[<id>]<text>": the app shows the name and links the id to the buyer's homepage
                    AppServer.User b = s.userById(sale.get("userId").getAsLong());
                    logs.add(obj("userId", (b == null ? "" : b.nickName) + "[" + sale.get("userId").getAsLong() + "]购买了你的微信", "income", sale.get("price").getAsLong(),
                            "state", 1, "createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                                    .format(new java.util.Date(sale.get("time").getAsLong()))));
                }
                after |= String.valueOf(sale.get("userId").getAsLong()).equals(last);
            }
            return obj("logs", logs);
        });
        s.routes.put("/api/user/wechat/have", r -> {
            r.user();
            long id = Long.parseLong(r.required("userId"));
            return obj("have", first(s, "wechats", o -> is(o, "userId", id)) != null);
        });
        s.routes.put("/api/user/wechat/invite", r -> {
            AppServer.User u = r.user();
            long to = other(s, r, u);
            s.table("wechat_invites").add(obj("userId", u.id, "targetId", to, "time", System.currentTimeMillis()));
            return new JsonObject();
        });
        s.routes.put("/api/user/wechat/view", r -> {
            AppServer.User u = r.user();
            long to = other(s, r, u);
            JsonObject wechat = first(s, "wechats", o -> is(o, "userId", to));
            if (wechat == null) {
                return obj("status", 0, "notSet", obj("isInvite",
                        first(s, "wechat_invites", o -> is(o, "userId", u.id) && is(o, "targetId", to)) != null));
            }
            if (first(s, "wechat_purchases", o -> is(o, "userId", u.id) && is(o, "targetId", to)) != null) {
                return obj("status", 2, "purchased", obj("wechat", wechat.get("wechat"), "canComplaint", true));
            }
            return obj("status", 1, "notPurchased", obj("canBuy", true, "price", wechat.get("price"),
                    "videoTime", 0, "interactionTime", 0));
        });
        s.routes.put("/api/user/wechat/purchase", r -> {
            AppServer.User u = r.user();
            long to = other(s, r, u);
            JsonObject wechat = first(s, "wechats", o -> is(o, "userId", to));
            if (wechat == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "对方未设置微信");
            }
            if (first(s, "wechat_purchases", o -> is(o, "userId", u.id) && is(o, "targetId", to)) == null) {
                long price = wechat.get("price").getAsLong();
                long coins = u.coins.getOrDefault("1", 0L);
                if (coins < price) {
                    throw new AppServer.ApiError(CODE_NOT_ENOUGH_MONEY, "余额不足");
                }
                WalletRoutes.change(s, u, WalletRoutes.COIN, -price, WalletRoutes.DEFAULT, "购买微信");
                WalletRoutes.change(s, s.userById(to), WalletRoutes.INCOME, price, WalletRoutes.PURCHASE_WECHAT_INCOME, "查看微信收益");
                s.table("wechat_purchases").add(obj("userId", u.id, "targetId", to, "price", price,
                        "time", System.currentTimeMillis()));
            }
            return obj("wechat", wechat.get("wechat"));
        });
    }

    /**
     * The caller's own profile: the extended information (hometown, the served dictionary's entries, tags), the
     * profile video (table "videos": {userId, url, duration, state}), the album's order and the privacy switches.
     */
    static void registerProfile(AppServer s) {
        s.routes.put("/api/user/info/extend/modify", r -> {
            AppServer.User u = r.user();
            if (r.param("hometown") == null && r.param("dicIds") == null) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "missing hometown or dicIds");
            }
            u.hometown = r.param("hometown") == null ? u.hometown : r.param("hometown");
            // the entries sent replace the user's earlier ones of their dictionary types; the other types stay
            List<Long> chosen = r.param("dicIds") == null ? new ArrayList<>() : s.ids(r.param("dicIds"));
            u.attributes.removeIf(old -> chosen.stream().anyMatch(id -> dicType(s, id) == dicType(s, old)));
            u.attributes.addAll(chosen);
            return new JsonObject();
        });
        s.routes.put("/api/user/info/extend/modify_tag", r -> {
            AppServer.User u = r.user();
            List<String> tags = new ArrayList<>();
            if (r.json != null && r.json.isJsonArray()) {
                r.json.getAsJsonArray().forEach(e -> tags.add(e.getAsString()));
            }
            u.tags = tags;
            return new JsonObject();
        });

        // the profile video: an uploaded file (its key or address), shown once it is kept here
        s.routes.put("/api/user/video/upload", r -> {
            AppServer.User u = r.user();
            String name = r.required("name");
            s.table("videos").remove(first(s, "videos", o -> is(o, "userId", u.id)));
            s.table("videos").add(obj("userId", u.id, "url", name.startsWith("http") ? name : r.base + "/files/" + name,
                    "duration", Long.parseLong(r.required("duration")), "state", VIDEO_APPROVED));
            return new JsonObject();
        });
        s.routes.put("/api/user/video/delete", r -> {
            AppServer.User u = r.user();
            s.table("videos").remove(first(s, "videos", o -> is(o, "userId", u.id)));
            return new JsonObject();
        });
        s.routes.put("/api/user/video/my", r -> {
            AppServer.User u = r.user();
            JsonObject video = first(s, "videos", o -> is(o, "userId", u.id));
            return video == null ? obj("state", 0) : obj("state", video.get("state").getAsInt(),
                    "video", obj("url", video.get("url"), "duration", video.get("duration")));
        });

        // album: deleting pictures, moving one to a place, or putting them all in an order
        s.routes.put("/api/user/photo/delete", r -> {
            AppServer.User u = r.user();
            List<Long> ids = s.ids(r.json == null ? null : r.json.toString());
            s.table("photos").asList().removeIf(e -> is(e.getAsJsonObject(), "userId", u.id)
                    && ids.contains(e.getAsJsonObject().get("id").getAsLong()));
            return new JsonObject();
        });
        s.routes.put("/api/user/photo/move", r -> {
            AppServer.User u = r.user();
            long id = Long.parseLong(r.required("id"));
            List<JsonObject> mine = all(s, "photos", o -> is(o, "userId", u.id));
            JsonObject photo = first(s, "photos", o -> is(o, "userId", u.id) && is(o, "id", id));
            if (photo == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "照片不存在");
            }
            mine.remove(photo);
            mine.add(Math.max(0, Math.min(mine.size(), Integer.parseInt(r.required("index")))), photo);
            reorder(s, u, mine);
            return new JsonObject();
        });
        s.routes.put("/api/user/photo/sort", r -> {
            AppServer.User u = r.user();
            List<JsonObject> sorted = new ArrayList<>();
            for (long id : s.ids(r.json == null ? null : r.json.toString())) {
                JsonObject photo = first(s, "photos", o -> is(o, "userId", u.id) && is(o, "id", id));
                if (photo != null) {
                    sorted.add(photo);
                }
            }
            all(s, "photos", o -> is(o, "userId", u.id) && !sorted.contains(o)).forEach(sorted::add);
            reorder(s, u, sorted);
            return new JsonObject();
        });

        // privacy switches: showing one's level, medals, position and guardians
        s.routes.put("/api/user/setting/show_level/info", r -> obj("showMyLevel", r.user().showMyLevel));
        s.routes.put("/api/user/setting/show_level", r -> {
            r.user().showMyLevel = Boolean.parseBoolean(r.required("allow"));
            return new JsonObject();
        });
        s.routes.put("/api/user/setting/show_medal/info", r -> obj("showMedal", r.user().showMedal));
        s.routes.put("/api/user/setting/show_medal", r -> {
            r.user().showMedal = Boolean.parseBoolean(r.required("allow"));
            return new JsonObject();
        });
        s.routes.put("/api/user/setting/position/info", r -> obj("show", r.user().showPosition));
        s.routes.put("/api/user/setting/position", r -> {
            r.user().showPosition = Boolean.parseBoolean(r.required("allow"));
            return new JsonObject();
        });
        s.routes.put("/api/user/setting/show_guard", r -> {
            r.user().showGuard = Boolean.parseBoolean(r.required("allow"));
            return new JsonObject();
        });

        // the users the caller hides their online state from ("hidden")
        s.routes.put("/api/online/ysList", r -> {
            AppServer.User u = r.user();
            JsonArray users = new JsonArray();
            for (JsonObject h : MineRoutes.page(s.table("hidden"), r, o -> is(o, "userId", u.id))) {
                AppServer.User t = s.userById(h.get("targetId").getAsLong());
                users.add(obj("userId", h.get("targetId").getAsLong(), "nickname", t == null ? "" : t.nickName,
                        "avatar", t == null ? "" : t.portrait));
            }
            return obj("users", users);
        });
    }

    /** Puts the user's photos in the given order, in the places the user's photos take in the table. */
    static void reorder(AppServer s, AppServer.User u, List<JsonObject> order) {
        JsonArray photos = s.table("photos");
        for (int i = 0, next = 0; i < photos.size(); i++) {
            if (is(photos.get(i).getAsJsonObject(), "userId", u.id)) {
                photos.set(i, order.get(next++));
            }
        }
    }

    /** The intimacy between two users: what either gave the other (table "intimacy": userId, targetId, value). */
    static double intimacy(AppServer s, long a, long b) {
        double sum = 0;
        for (JsonObject g : all(s, "intimacy", o -> is(o, "userId", a) && is(o, "targetId", b)
                || is(o, "userId", b) && is(o, "targetId", a))) {
            sum += g.get("value").getAsDouble();
        }
        return sum;
    }

    static JsonObject levelInfo(AppServer s, AppServer.Request r, String section) throws AppServer.ApiError {
        AppServer.User self = r.user();
        AppServer.User u = r.param("userId") == null ? self : s.userById(Long.parseLong(r.param("userId")));
        if (u == null) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "用户不存在");
        }
        int level = section.equals("charm") ? u.charmLvl : u.level;
        long exp = 0;
        for (JsonElement e : s.state.config.getAsJsonObject(section).getAsJsonArray("exps")) {
            if (e.getAsJsonObject().get("level").getAsInt() == level) {
                exp = e.getAsJsonObject().get("exp").getAsLong();
            }
        }
        return obj("level", level, "exp", Math.max(exp, Pushes.experience(s, u.id)[section.equals("charm") ? 1 : 0]));
    }

    /** The other user the request names (userId), who must exist and not be the caller. */
    static long other(AppServer s, AppServer.Request r, AppServer.User u) throws AppServer.ApiError {
        long to = Long.parseLong(r.required("userId"));
        if (to == u.id || s.userById(to) == null) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "用户不存在");
        }
        return to;
    }

    /** A page of user ids from the relations whose key is the user, newest first, after lastRecordId. */
    static JsonObject relationPage(AppServer s, AppServer.Request r, String key, String value, String name)
            throws AppServer.ApiError {
        long id = r.param("userId") == null ? r.user().id : Long.parseLong(r.param("userId"));
        String last = r.param("lastRecordId");
        int num = r.param("num") == null ? 20 : Integer.parseInt(r.param("num"));
        List<JsonObject> found = all(s, "relations", o -> is(o, key, id));
        JsonArray ids = new JsonArray();
        boolean after = last == null || last.isEmpty();
        for (int i = found.size() - 1; i >= 0 && ids.size() < num; i--) {
            long other = found.get(i).get(value).getAsLong();
            if (after) {
                ids.add(other);
            }
            after |= String.valueOf(other).equals(last);
        }
        return obj(name, ids);
    }

    static boolean is(JsonObject o, String key, long id) {
        return o.has(key) && o.get(key).getAsLong() == id;
    }

    /** The records of table that pass test, oldest first. */
    static List<JsonObject> all(AppServer s, String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    static JsonObject first(AppServer s, String table, Predicate<JsonObject> test) {
        List<JsonObject> found = all(s, table, test);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The type of a dictionary entry of the served config (-1 for an unknown id). */
    static int dicType(AppServer s, long id) {
        for (JsonElement e : s.state.config.getAsJsonObject("dics").getAsJsonArray("dics")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject().get("type").getAsInt();
            }
        }
        return -1;
    }
}
