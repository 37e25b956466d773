/*
 * Part of the stand-in for the app's own server (see AppServer): the lucky boxes. The gifts a box can be made of
 * are the records of table "box_gifts" ({id: giftId, num: gifts in a box}), priced by their goods (table
 * "goods", see WalletRoutes). Creating a box costs its gifts (price x num of coin 1); the boxes are the records of
 * table "boxes" ({id, roomId, userId, giftId, giftNum, price, state 0 open / 1 won, openUsers, winnerId, time}).
 * Anyone but its creator may open a box for the price of one gift; each open wins the whole box with a chance of
 * one in its gift count, and the winner finds the gifts in the backpack (table "bag_items"). Every open is a
 * record of table "box_opens" ({id, boxId, userId, success, time}): the records of the boxes a user made, of the
 * boxes they opened and of who opened a box come from these.
 * The golden eggs: the hammers are items of the served voiceroom config ("hammers": [{id: itemId, type}], bought in
 * the hall's egg shop, see WalletRoutes), and each hammer type smashes the eggs of its "eggs" entry ({type, gifts:
 * [giftId], winRate}). A smash of num eggs takes num hammers of the type from the backpack; each egg wins one of the
 * gifts, at random, with the chance winRate, into the backpack. Every gift won is a record of table "egg_logs" ({id,
 * roomId, userId, type, giftId, giftNum, time}).
 */
package localserver;

import static localserver.AppServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BoxRoutes {
    private BoxRoutes() {
    }

    static void register(AppServer s) {
        s.state.tables.putIfAbsent("box_gifts", AppServer.arr(obj("id", 201, "num", 10)));
        s.routes.put("/api/voiceroom/box/gift", r -> {
            r.user();
            return obj("gifts", s.table("box_gifts"));
        });
        s.routes.putIfAbsent("/api/trans/shop/giftGoods", r -> {
            r.user();
            JsonArray gifts = new JsonArray();
            Matcher m = Pattern.compile("\\d+").matcher(String.valueOf(r.param("giftIds")));
            while (m.find()) {
                JsonObject goods = WalletRoutes.goodsOfGift(s, Long.parseLong(m.group()));
                gifts.add(goods == null ? obj("id", Long.parseLong(m.group())) : obj("id", Long.parseLong(m.group()), "goods", goods));
            }
            return obj("gifts", gifts);
        });
        // a gift's goods as a gift message's or the gift wall's detail shows them: the price the gift shop sells it at
        s.routes.putIfAbsent("/api/trans/shop/giftGoodsWithDiscount", s.routes.get("/api/trans/shop/giftGoods"));
        s.routes.put("/api/voiceroom/box/create", r -> {
            AppServer.User u = r.user();
            long giftId = Long.parseLong(r.required("giftId"));
            JsonObject gift = find(s.table("box_gifts"), o -> o.get("id").getAsLong() == giftId);
            JsonObject goods = WalletRoutes.goodsOfGift(s, giftId);
            if (gift == null || goods == null) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "gift not found");
            }
            int num = gift.get("num").getAsInt();
            long cost = (long) Math.ceil(goods.get("price").getAsDouble() * num);
            if (WalletRoutes.coins(u, WalletRoutes.COIN) < cost) {
                throw new AppServer.ApiError(WalletRoutes.CODE_NOT_ENOUGH_MONEY, "余额不足");
            }
            WalletRoutes.change(s, u, WalletRoutes.COIN, -cost, WalletRoutes.BUY, "创建宝箱");
            s.table("boxes").add(obj("id", s.state.nextId++, "roomId", r.param("roomId") == null ? 0 : Long.parseLong(r.param("roomId")),
                    "userId", u.id, "giftId", giftId, "giftNum", num, "price", goods.get("price"), "state", 0, "openUsers", 0,
                    "time", System.currentTimeMillis()));
            return new JsonObject();
        });
        s.routes.put("/api/voiceroom/box/all", r -> {
            r.user();
            return obj("boxes", boxes(s, r, o -> true));
        });
        s.routes.put("/api/voiceroom/box/openable", r -> {
            AppServer.User u = r.user();
            return obj("boxes", boxes(s, r, o -> o.get("state").getAsInt() == 0 && o.get("userId").getAsLong() != u.id));
        });
        s.routes.put("/api/voiceroom/box/open", r -> {
            AppServer.User u = r.user();
            long boxId = Long.parseLong(r.required("boxId"));
            JsonObject box = find(s.table("boxes"), o -> o.get("id").getAsLong() == boxId);
            if (box == null) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "box not found");
            }
            if (box.get("state").getAsInt() != 0 || box.get("userId").getAsLong() == u.id) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "宝箱不能开启");
            }
            long price = (long) Math.ceil(box.get("price").getAsDouble());
            if (WalletRoutes.coins(u, WalletRoutes.COIN) < price) {
                throw new AppServer.ApiError(WalletRoutes.CODE_NOT_ENOUGH_MONEY, "余额不足");
            }
            WalletRoutes.change(s, u, WalletRoutes.COIN, -price, WalletRoutes.BUY, "开启宝箱");
            int giftNum = box.get("giftNum").getAsInt();
            boolean success = AppServer.RANDOM.nextInt(giftNum) == 0;
            box.addProperty("openUsers", box.get("openUsers").getAsInt() + 1);
            s.table("box_opens").add(obj("id", s.state.nextId++, "boxId", boxId, "userId", u.id, "success", success,
                    "time", System.currentTimeMillis()));
            if (success) {
                box.addProperty("state", 1);
                box.addProperty("winnerId", u.id);
                WalletRoutes.bagChange(s, u, box.get("giftId").getAsLong(), giftNum, null, "宝箱中奖");
            }
            return obj("giftId", box.get("giftId").getAsLong(), "giftNum", success ? giftNum : 0);
        });
        s.routes.put("/api/voiceroom/egg/config", r -> {
            r.user();
            return obj("gifts", egg(s, Integer.parseInt(r.required("type"))).get("gifts"));
        });
        s.routes.put("/api/voiceroom/egg/smash", r -> {
            AppServer.User u = r.user();
            int type = Integer.parseInt(r.required("type"));
            int num = Integer.parseInt(r.required("num"));
            JsonObject egg = egg(s, type);
            JsonObject hammer = find(s.state.config.getAsJsonObject("voiceroom").getAsJsonArray("hammers"),
                    o -> o.get("type").getAsInt() == type);
            if (num <= 0 || hammer == null) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "hammer not found");
            }
            if (WalletRoutes.bagCount(s, u, hammer.get("id").getAsLong()) < num) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "锤子不足");
            }
            WalletRoutes.bagChange(s, u, hammer.get("id").getAsLong(), -num, null, "砸金蛋");
            JsonArray gifts = egg.getAsJsonArray("gifts");
            JsonArray eggs = new JsonArray();
            for (int i = 0; i < num; i++) {
                boolean win = AppServer.RANDOM.nextDouble() < egg.get("winRate").getAsDouble();
                long giftId = gifts.get(AppServer.RANDOM.nextInt(gifts.size())).getAsLong();
                if (win) {
                    WalletRoutes.bagChange(s, u, giftId, 1, null, "砸金蛋中奖");
                    s.table("egg_logs").add(obj("id", s.state.nextId++, "roomId", r.param("roomId") == null ? 0 : Long.parseLong(r.param("roomId")),
                            "userId", u.id, "type", type, "giftId", giftId, "giftNum", 1, "time", System.currentTimeMillis()));
                }
                eggs.add(obj("isWin", win, "gift", win ? obj("id", giftId, "num", 1) : null));
            }
            return obj("eggs", eggs);
        });
        s.routes.put("/api/voiceroom/egg/logs", r -> {
            AppServer.User u = r.user();
            int type = Integer.parseInt(r.required("type"));
            Long lastId = r.param("lastId") == null ? null : Long.valueOf(r.param("lastId"));
            int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
            return obj("logs", eggLogs(s, pageSize, o -> o.get("userId").getAsLong() == u.id && o.get("type").getAsInt() == type
                    && (lastId == null || o.get("id").getAsLong() < lastId)));
        });
        // today's wins of everyone
        s.routes.put("/api/voiceroom/egg/all/logs", r -> {
            r.user();
            int type = Integer.parseInt(r.required("type"));
            String today = WalletRoutes.day(System.currentTimeMillis());
            return obj("logs", eggLogs(s, 50, o -> o.get("type").getAsInt() == type
                    && today.equals(WalletRoutes.day(o.get("time").getAsLong()))));
        });
        s.routes.put("/api/voiceroom/box/my/created", r -> {
            AppServer.User u = r.user();
            return obj("boxes", boxes(s, r, o -> o.get("userId").getAsLong() == u.id));
        });
        // the boxes the user opened, once each, with the id of the user's latest open of it
        s.routes.put("/api/voiceroom/box/my/opened", r -> {
            AppServer.User u = r.user();
            Long lastId = r.param("lastId") == null ? null : Long.valueOf(r.param("lastId"));
            int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
            JsonArray found = new JsonArray();
            java.util.Set<Long> seen = new java.util.HashSet<>();
            JsonArray opens = s.table("box_opens");
            for (int i = opens.size() - 1; i >= 0 && found.size() < pageSize; i--) {
                JsonObject open = opens.get(i).getAsJsonObject();
                long boxId = open.get("boxId").getAsLong();
                if (open.get("userId").getAsLong() == u.id && (lastId == null || open.get("id").getAsLong() < lastId)
                        && seen.add(boxId)) {
                    found.add(obj("id", open.get("id"), "box", boxInfo(s, find(s.table("boxes"), o -> o.get("id").getAsLong() == boxId))));
                }
            }
            return obj("boxes", found);
        });
        // who opened the box, how many times, and whether they won it
        s.routes.put("/api/voiceroom/box/open/logs", r -> {
            r.user();
            long boxId = Long.parseLong(r.required("boxId"));
            java.util.Map<Long, JsonObject> byUser = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.table("box_opens")) {
                JsonObject open = e.getAsJsonObject();
                if (open.get("boxId").getAsLong() == boxId) {
                    long userId = open.get("userId").getAsLong();
                    JsonObject log = byUser.computeIfAbsent(userId, id -> obj("user", s.userInfo(s.userById(id)),
                            "count", 0, "success", false));
                    log.addProperty("count", log.get("count").getAsInt() + 1);
                    log.addProperty("success", log.get("success").getAsBoolean() || open.get("success").getAsBoolean());
                }
            }
            JsonArray logs = new JsonArray();
            byUser.values().forEach(logs::add);
            return obj("logs", logs);
        });
    }

    /** The boxes that pass filter, newest first, a page of pageSize after the box lastId, as BoxInfoBean. */
    static JsonArray boxes(AppServer s, AppServer.Request r, Predicate<JsonObject> filter) {
        Long lastId = r.param("lastId") == null ? null : Long.valueOf(r.param("lastId"));
        int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
        JsonArray found = new JsonArray();
        JsonArray all = s.table("boxes");
        for (int i = all.size() - 1; i >= 0 && found.size() < pageSize; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if ((lastId == null || o.get("id").getAsLong() < lastId) && filter.test(o)) {
                found.add(boxInfo(s, o));
            }
        }
        return found;
    }

    /** A box record as BoxInfoBean. */
    static JsonObject boxInfo(AppServer s, JsonObject o) {
        JsonObject box = obj("id", o.get("id"), "giftId", o.get("giftId"), "giftNum", o.get("giftNum"),
                "state", o.get("state"), "openUsers", o.get("openUsers"),
                "user", s.userInfo(s.userById(o.get("userId").getAsLong())));
        if (o.has("winnerId")) {
            box.add("winner", s.userInfo(s.userById(o.get("winnerId").getAsLong())));
        }
        return box;
    }

    /** The served eggs of the hammer type. */
    static JsonObject egg(AppServer s, int type) throws AppServer.ApiError {
        JsonArray eggs = s.state.config.getAsJsonObject("voiceroom").getAsJsonArray("eggs");
        JsonObject egg = eggs == null ? null : find(eggs, o -> o.get("type").getAsInt() == type);
        if (egg == null) {
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "金蛋未开放");
        }
        return egg;
    }

    /** The egg wins that pass filter, newest first, at most max, as the egg LogBean. */
    static JsonArray eggLogs(AppServer s, int max, Predicate<JsonObject> filter) {
        JsonArray found = new JsonArray();
        JsonArray all = s.table("egg_logs");
        for (int i = all.size() - 1; i >= 0 && found.size() < max; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (filter.test(o)) {
                found.add(obj("id", o.get("id"), "giftId", o.get("giftId"), "giftNum", o.get("giftNum"), "time", o.get("time"),
                        "user", s.userInfo(s.userById(o.get("userId").getAsLong()))));
            }
        }
        return found;
    }

    static JsonObject find(JsonArray table, Predicate<JsonObject> match) {
        for (JsonElement e : table) {
            if (match.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
