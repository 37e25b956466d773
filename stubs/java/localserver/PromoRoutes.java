/*
 * Part of the stand-in for the app's own server (see AppServer): the new-user gift bag. The activity is the
 * section "register" of the served configuration ({open, image, rewards: [{id: coinId, num}]}), open with 100
 * diamonds on a first start (set open false to close it). A claim adds each reward to the user's coins of that id (as a wallet change) and is a record of
 * table "register_awards" ({userId, rewards, time}); a user claims it once.
 * The sale of backpack gifts is the section "giftSale" of the configuration ({state: 0 closed, 1 web page at url,
 * 2 sale in the app; url}), open in the app by default: a sale takes the gifts out of the backpack and adds their
 * goods' price (see WalletRoutes) to the seller's coins (coin 1).
 * Beside these, small answers of the private chat: the input hint with the chat partner's message price (from
 * CallRoutes' table "callSettings"), whether two users have interacted (a gift sent between them), and the user's
 * own music and ring tones (tables "music" {id, userId, name, singer, duration, url} and "tones" {id, userId, name,
 * duration, url, isInUse}).
 */
package localserver;

import static localserver.AppServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class PromoRoutes {
    private PromoRoutes() {
    }

    static void register(AppServer s) {
        if (!s.state.config.has("register")) {
            s.state.config.add("register", JsonParser.parseString("{\"open\": true, \"image\": \"\", \"rewards\": [{\"id\": 1, \"num\": 100}]}"));
        }
        if (!s.state.config.has("giftSale")) {
            s.state.config.add("giftSale", obj("state", 2, "url", ""));
        }
        s.routes.put("/api/hall/daily_activity/register/info_v2", r -> {
            AppServer.User u = r.user();
            JsonObject activity = activity(s);
            if (activity == null) {
                return new JsonObject();
            }
            return obj("activity", obj("open", activity.get("open").getAsBoolean(), "award", award(s, u) != null,
                    "image", activity.has("image") ? activity.get("image").getAsString() : "",
                    "rewards", activity.getAsJsonArray("rewards")));
        });
        s.routes.put("/api/hall/daily_activity/register/award", r -> {
            AppServer.User u = r.user();
            JsonObject activity = activity(s);
            if (activity == null || !activity.get("open").getAsBoolean()) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "活动未开启");
            }
            if (award(s, u) != null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "奖励已领取");
            }
            for (JsonElement e : activity.getAsJsonArray("rewards")) {
                JsonObject reward = e.getAsJsonObject();
                WalletRoutes.change(s, u, reward.get("id").getAsString(), reward.get("num").getAsLong(),
                        WalletRoutes.ACTIVITY_REGISTER, "新人礼包");
            }
            s.table("register_awards").add(obj("userId", u.id, "rewards", activity.getAsJsonArray("rewards"),
                    "time", System.currentTimeMillis()));
            return obj("rewards", activity.getAsJsonArray("rewards"));
        });
        s.routes.put("/api/hall/daily_activity/gift_sale/info", r -> {
            r.user();
            return s.config("giftSale", AppServer.host(r));
        });
        s.routes.put("/api/hall/daily_activity/gift_sale", r -> {
            AppServer.User u = r.user();
            if (s.state.config.getAsJsonObject("giftSale").get("state").getAsInt() != 2) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "活动未开启");
            }
            JsonArray gifts = JsonParser.parseString(r.required("gifts")).getAsJsonArray();
            for (JsonElement e : gifts) {
                JsonObject gift = e.getAsJsonObject();
                long num = gift.get("num").getAsLong();
                if (num <= 0 || WalletRoutes.bagCount(s, u, gift.get("id").getAsLong()) < num
                        || WalletRoutes.goodsOfGift(s, gift.get("id").getAsLong()) == null) {
                    throw new AppServer.ApiError(AppServer.CODE_FAIL, "背包礼物不足");
                }
            }
            for (JsonElement e : gifts) {
                long giftId = e.getAsJsonObject().get("id").getAsLong();
                long num = e.getAsJsonObject().get("num").getAsLong();
                JsonObject goods = WalletRoutes.goodsOfGift(s, giftId);
                WalletRoutes.bagChange(s, u, giftId, -num, null, "出售礼物");
                WalletRoutes.change(s, u, WalletRoutes.COIN, (long) Math.ceil(goods.get("price").getAsDouble() * num),
                        WalletRoutes.EXCHANGE, "出售礼物");
            }
            return new JsonObject();
        });
        s.routes.put("/api/user/account/free/msg/info", r -> {
            r.user();
            long userId = Long.parseLong(r.required("userId"));
            long price = 0;
            for (JsonElement e : s.table("callSettings")) {
                if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                    price = e.getAsJsonObject().get("general").getAsLong();
                }
            }
            return obj("msg", price > 0 ? price + "钻石/条" : "免费聊天");
        });
        s.routes.put("/api/hall/user/interaction_status", r -> {
            AppServer.User u = r.user();
            long userId = Long.parseLong(r.required("userId"));
            boolean interacted = false;
            for (JsonElement e : s.table("coin_logs")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("toUserId") && (o.get("userId").getAsLong() == u.id && o.get("toUserId").getAsLong() == userId
                        || o.get("userId").getAsLong() == userId && o.get("toUserId").getAsLong() == u.id)) {
                    interacted = true;
                }
            }
            return obj("interacted", interacted);
        });
        s.routes.put("/api/user/music/list", r -> obj("musics", own(s, r, "music")));
        s.routes.put("/api/user/tone/list", r -> obj("tones", own(s, r, "tones")));
    }

    /** The user's records of the table, a page of pageSize after the record lastId. */
    static JsonArray own(AppServer s, AppServer.Request r, String table) throws AppServer.ApiError {
        AppServer.User u = r.user();
        Long lastId = r.param("lastId") == null ? null : Long.valueOf(r.param("lastId"));
        int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
        JsonArray found = new JsonArray();
        for (JsonElement e : s.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsLong() == u.id && (lastId == null || o.get("id").getAsLong() > lastId)
                    && found.size() < pageSize) {
                found.add(o);
            }
        }
        return found;
    }

    static JsonObject activity(AppServer s) {
        return s.state.config.has("register") ? s.state.config.getAsJsonObject("register") : null;
    }

    static JsonObject award(AppServer s, AppServer.User u) {
        for (JsonElement e : s.table("register_awards")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == u.id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
