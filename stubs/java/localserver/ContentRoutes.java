/*
 * Routes of the moments, their comments, replies and likes, the heartbeats sent from them, and the coin records
 * of gifts, recharges and exchanges, answered from the records the users made on this server.
 */
package localserver;

import static localserver.AppServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class ContentRoutes {
    /** A heartbeat refused for a limit of the IM send (ImRoutes.limit): greetings, refused video calls, unread messages. */
    static final int CODE_GREET_LIMIT = 19, CODE_VIDEO_REFUSE_LIMIT = 20, CODE_UNREAD_LIMIT = -102;

    private ContentRoutes() {
    }

    static void register(AppServer s) {
        // moments
        s.routes.put("/api/content/create", r -> {
            AppServer.User u = r.user();
            JsonObject m = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().deepCopy()
                    : obj("type", Integer.parseInt(r.params.getOrDefault("type", "0")), "content", r.param("content"),
                    "images", r.param("images") == null ? new JsonArray() : JsonParser.parseString(r.param("images")));
            long id = s.state.nextId++;
            m.addProperty("id", id);
            m.addProperty("userId", u.id);
            m.addProperty("time", System.currentTimeMillis());
            s.table("moments").add(m);
            return obj("contentId", id);
        });
        s.routes.put("/api/content/recommend", r -> {
            AppServer.User u = r.user();
            return obj("contents", page(s, u, all(s.table("moments"), m -> true), r));
        });
        // the moments of the users the caller follows ("relations" of UserRoutes)
        s.routes.put("/api/content/focus", r -> {
            AppServer.User u = r.user();
            return obj("contents", page(s, u, all(s.table("moments"), m -> UserRoutes.first(s, "relations",
                    o -> UserRoutes.is(o, "userId", u.id) && UserRoutes.is(o, "targetId", m.get("userId").getAsLong())) != null), r));
        });
        s.routes.put("/api/content/list", r -> {
            AppServer.User u = r.user();
            long userId = Long.parseLong(r.required("userId"));
            return obj("contents", page(s, u, all(s.table("moments"), m -> m.get("userId").getAsLong() == userId), r));
        });
        s.routes.put("/api/content/count", r -> {
            r.user();
            long userId = Long.parseLong(r.required("userId"));
            return obj("count", all(s.table("moments"), m -> m.get("userId").getAsLong() == userId).size());
        });
        s.routes.put("/api/content/find", r -> {
            AppServer.User u = r.user();
            JsonArray contents = new JsonArray();
            for (long id : s.ids(r.json == null ? null : r.json.toString())) {
                JsonObject m = byId(s.table("moments"), id);
                if (m != null) {
                    contents.add(moment(s, u, m));
                }
            }
            return obj("contents", contents);
        });
        s.routes.put("/api/content/delete", r -> {
            AppServer.User u = r.user();
            JsonObject m = own(s.table("moments"), Long.parseLong(r.required("contentId")), u);
            s.table("moments").remove(m);
            return new JsonObject();
        });
        s.routes.put("/api/content/like", r -> {
            AppServer.User u = r.user();
            long id = Long.parseLong(r.required("contentId"));
            if (byId(s.table("moments"), id) == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "动态已删除");
            }
            setLike(s, s.table("moment_likes"), "contentId", id, u, Boolean.parseBoolean(r.required("isLike")));
            if (Boolean.parseBoolean(r.required("isLike"))) {
                s.pushes.momentLiked(u, byId(s.table("moments"), id));
            }
            return null;
        });
        s.routes.put("/api/content/like/list", r -> {
            r.user();
            long id = Long.parseLong(r.required("contentId"));
            JsonArray users = new JsonArray();
            for (JsonObject like : page(all(s.table("moment_likes"), l -> l.get("contentId").getAsLong() == id), r)) {
                users.add(obj("userId", like.get("userId").getAsLong(), "id", like.get("id").getAsLong(),
                        "time", like.get("time").getAsLong()));
            }
            return obj("users", users);
        });

        // comments and replies
        s.routes.put("/api/content/comment/create", r -> {
            AppServer.User u = r.user();
            long contentId = Long.parseLong(r.required("contentId"));
            if (byId(s.table("moments"), contentId) == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "动态已删除");
            }
            long id = s.state.nextId++;
            s.table("moment_comments").add(obj("id", id, "contentId", contentId, "userId", u.id,
                    "content", r.required("content"), "time", System.currentTimeMillis()));
            s.pushes.momentCommented(u, byId(s.table("moments"), contentId), id);
            return obj("commentId", id);
        });
        s.routes.put("/api/content/comment/list", r -> {
            AppServer.User u = r.user();
            long contentId = Long.parseLong(r.required("contentId"));
            JsonArray comments = new JsonArray();
            for (JsonObject c : page(all(s.table("moment_comments"), c -> c.get("contentId").getAsLong() == contentId), r)) {
                comments.add(comment(s, u, c));
            }
            return obj("comments", comments);
        });
        s.routes.put("/api/content/comment/find", r -> {
            AppServer.User u = r.user();
            JsonArray comments = new JsonArray();
            for (long id : s.ids(r.json == null ? null : r.json.toString())) {
                JsonObject c = byId(s.table("moment_comments"), id);
                if (c != null) {
                    comments.add(comment(s, u, c));
                }
            }
            return obj("comments", comments);
        });
        s.routes.put("/api/content/comment/delete", r -> {
            AppServer.User u = r.user();
            JsonObject c = own(s.table("moment_comments"), Long.parseLong(r.required("commentId")), u);
            s.table("moment_comments").remove(c);
            long commentId = c.get("id").getAsLong();
            all(s.table("moment_replies"), x -> x.get("commentId").getAsLong() == commentId).forEach(s.table("moment_replies")::remove);
            return new JsonObject();
        });
        s.routes.put("/api/content/reply/create", r -> {
            AppServer.User u = r.user();
            JsonObject c = byId(s.table("moment_comments"), Long.parseLong(r.required("commentId")));
            if (c == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "评论已删除");
            }
            JsonObject to = r.param("replyId") == null ? c : byId(s.table("moment_replies"), Long.parseLong(r.param("replyId")));
            if (to == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "回复已删除");
            }
            long id = s.state.nextId++;
            s.table("moment_replies").add(obj("id", id, "commentId", c.get("id").getAsLong(), "userId", u.id,
                    "targetId", to.get("userId").getAsLong(), "content", r.required("content"),
                    "time", System.currentTimeMillis()));
            s.pushes.replied(u, c, to, id);
            return obj("replyId", id);
        });
        s.routes.put("/api/content/reply/list", r -> {
            AppServer.User u = r.user();
            long commentId = Long.parseLong(r.required("commentId"));
            JsonArray replies = new JsonArray();
            for (JsonObject reply : page(all(s.table("moment_replies"), x -> x.get("commentId").getAsLong() == commentId), r)) {
                replies.add(reply(s, u, reply));
            }
            return obj("replies", replies);
        });
        s.routes.put("/api/content/reply/find", r -> {
            AppServer.User u = r.user();
            JsonArray replies = new JsonArray();
            for (long id : s.ids(r.json == null ? null : r.json.toString())) {
                JsonObject reply = byId(s.table("moment_replies"), id);
                if (reply != null) {
                    replies.add(reply(s, u, reply));
                }
            }
            return obj("replies", replies);
        });
        s.routes.put("/api/content/reply/delete", r -> {
            AppServer.User u = r.user();
            s.table("moment_replies").remove(own(s.table("moment_replies"), Long.parseLong(r.required("replyId")), u));
            return new JsonObject();
        });

        // heartbeats: a user may send one to each other user
        s.routes.put("/api/hall/heartbeat/status", r -> {
            AppServer.User u = r.user();
            JsonArray users = new JsonArray();
            for (long id : s.ids(r.json == null ? null : r.json.toString())) {
                if (id != u.id && s.userById(id) != null && heartbeat(s, u.id, id) == null) {
                    users.add(id);
                }
            }
            return obj("users", users);
        });
        s.routes.put("/api/hall/heartbeat", r -> {
            AppServer.User u = r.user();
            long to = Long.parseLong(r.required("userId"));
            if (to == u.id || s.userById(to) == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "用户不存在");
            }
            if (heartbeat(s, u.id, to) == null) {
                // a heartbeat greets: the IM send's limits refuse it with the app's HTTP codes
                int limit = ImRoutes.limit(s, u, s.userById(to));
                if (limit != 0) {
                    throw new AppServer.ApiError(limit == ImRoutes.ERR_GREET_LIMIT ? CODE_GREET_LIMIT
                            : limit == ImRoutes.ERR_VIDEO_REFUSE_LIMIT ? CODE_VIDEO_REFUSE_LIMIT : CODE_UNREAD_LIMIT, "limited");
                }
                s.table("heartbeats").add(obj("id", s.state.nextId++, "userId", u.id, "targetId", to,
                        "time", System.currentTimeMillis()));
            }
            return obj("giftId", 0);
        });
        // a heartbeat gift (a chat's gift message of type 1 sent on or back): one of the gift, paid and received as a
        // gift of the shop (WalletRoutes), its message of type 1 in the chat
        s.routes.put("/api/hall/heartbeat/gift", r -> {
            AppServer.User u = r.user();
            AppServer.User to = s.userById(Long.parseLong(r.required("userId")));
            long giftId = Long.parseLong(r.required("giftId"));
            JsonObject goods = WalletRoutes.goodsOfGift(s, giftId);
            if (to == null || to == u || goods == null) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "gift not found");
            }
            long cost = (long) Math.ceil(goods.get("price").getAsDouble());
            if (WalletRoutes.coins(u, WalletRoutes.COIN) < cost) {
                throw new AppServer.ApiError(WalletRoutes.CODE_NOT_ENOUGH_MONEY, "余额不足");
            }
            WalletRoutes.change(s, u, WalletRoutes.COIN, -cost, WalletRoutes.SEND_GIFT, "送礼物").addProperty("toUserId", to.id);
            WalletRoutes.change(s, to, WalletRoutes.INCOME, cost, WalletRoutes.USER_GIFT_RECV, "收礼物");
            s.pushes.giftSent(u, to, cost);
            ImRoutes.sendCustom(s, u, to, ImRoutes.TYPE_GIFT, obj("giftId", giftId, "giftNum", 1, "type", 1), true);
            return new JsonObject();
        });
    }

    static JsonObject heartbeat(AppServer s, long from, long to) {
        List<JsonObject> found = all(s.table("heartbeats"),
                h -> h.get("userId").getAsLong() == from && h.get("targetId").getAsLong() == to);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The records that pass test, newest first. */
    static List<JsonObject> all(JsonArray table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table) {
            if (test.test(e.getAsJsonObject())) {
                found.add(0, e.getAsJsonObject());
            }
        }
        return found;
    }

    static JsonObject byId(JsonArray table, long id) {
        List<JsonObject> found = all(table, o -> o.get("id").getAsLong() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    static JsonObject own(JsonArray table, long id, AppServer.User u) throws AppServer.ApiError {
        JsonObject o = byId(table, id);
        if (o == null || o.get("userId").getAsLong() != u.id) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "无权删除");
        }
        return o;
    }

    /** One page: after the record lastId, or page pageNo, of pageSize records. */
    static List<JsonObject> page(List<JsonObject> records, AppServer.Request r) {
        int size = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
        int from = 0;
        if (r.param("lastId") != null) {
            long lastId = Long.parseLong(r.param("lastId"));
            while (from < records.size() && records.get(from).get("id").getAsLong() != lastId) {
                from++;
            }
            from++;
        } else if (r.param("pageNo") != null) {
            from = (Integer.parseInt(r.param("pageNo")) - 1) * size;
        }
        return records.subList(Math.min(Math.max(0, from), records.size()), Math.min(Math.max(0, from) + size, records.size()));
    }

    static JsonArray page(AppServer s, AppServer.User viewer, List<JsonObject> moments, AppServer.Request r) {
        JsonArray contents = new JsonArray();
        for (JsonObject m : page(moments, r)) {
            contents.add(moment(s, viewer, m));
        }
        return contents;
    }

    static void setLike(AppServer s, JsonArray likes, String key, long id, AppServer.User u, boolean like) {
        List<JsonObject> mine = all(likes, l -> l.get(key).getAsLong() == id && l.get("userId").getAsLong() == u.id);
        if (like && mine.isEmpty()) {
            likes.add(obj("id", s.state.nextId++, key, id, "userId", u.id, "time", System.currentTimeMillis()));
        } else if (!like) {
            mine.forEach(likes::remove);
        }
    }

    static JsonObject author(AppServer s, long userId) {
        AppServer.User a = s.userById(userId);
        return a != null ? s.userInfo(a) : obj("code", 1, "userId", userId);
    }

    static JsonObject moment(AppServer s, AppServer.User viewer, JsonObject m) {
        long id = m.get("id").getAsLong();
        List<JsonObject> likes = all(s.table("moment_likes"), l -> l.get("contentId").getAsLong() == id);
        List<Long> commentIds = new ArrayList<>();
        for (JsonObject c : all(s.table("moment_comments"), c -> c.get("contentId").getAsLong() == id)) {
            commentIds.add(c.get("id").getAsLong());
        }
        int replies = all(s.table("moment_replies"), x -> commentIds.contains(x.get("commentId").getAsLong())).size();
        JsonObject o = m.deepCopy();
        o.add("user", author(s, m.get("userId").getAsLong()));
        o.addProperty("likeNum", likes.size());
        o.addProperty("commentNum", commentIds.size() + replies);
        o.addProperty("isLike", likes.stream().anyMatch(l -> l.get("userId").getAsLong() == viewer.id));
        return o;
    }

    static JsonObject comment(AppServer s, AppServer.User viewer, JsonObject c) {
        long id = c.get("id").getAsLong();
        JsonObject o = c.deepCopy();
        o.add("user", author(s, c.get("userId").getAsLong()));
        o.addProperty("likeNum", 0);
        o.addProperty("replyNum", all(s.table("moment_replies"), x -> x.get("commentId").getAsLong() == id).size());
        o.addProperty("isLike", false);
        return o;
    }

    static JsonObject reply(AppServer s, AppServer.User viewer, JsonObject x) {
        JsonObject o = x.deepCopy();
        o.add("user", author(s, x.get("userId").getAsLong()));
        o.add("target", author(s, x.get("targetId").getAsLong()));
        o.addProperty("likeMum", 0);
        o.addProperty("isLike", false);
        return o;
    }
}
