/*
 * Part of the stand-in for the app's own server (see AppServer): the lucky boxes. The gifts a box can be made of
 * are the records of table "box_gifts" ({id: giftId, num: gifts in a box}), priced by their goods (table
 * "goods", see WalletRoutes). Creating a box costs its gifts (price x num of coin 1); the boxes are the records of
 * table "boxes" ({id, roomId, userId, giftId, giftNum, price, state 0 open / 1 won, openUsers, winnerId, time}).
 * Anyone but its creator may open a box for the price of one gift; each open wins the whole box with a chance of
 * one in its gift count, and the winner finds the gifts in the backpack (table "bag_items"). Every open is a
 * record of table "box_opens" ({id, boxId, userId, success, time}).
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
            WalletRoutes.change(s, u, WalletRoutes.COIN, -cost, "创建宝箱");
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
            WalletRoutes.change(s, u, WalletRoutes.COIN, -price, "开启宝箱");
            int giftNum = box.get("giftNum").getAsInt();
            boolean success = AppServer.RANDOM.nextInt(giftNum) == 0;
            box.addProperty("openUsers", box.get("openUsers").getAsInt() + 1);
            s.table("box_opens").add(obj("id", s.state.nextId++, "boxId", boxId, "userId", u.id, "success", success,
                    "time", System.currentTimeMillis()));
            if (success) {
                box.addProperty("state", 1);
                box.addProperty("winnerId", u.id);
                s.table("bag_items").add(obj("userId", u.id, "itemId", box.get("giftId").getAsLong(), "num", giftNum));
            }
            return obj("giftId", box.get("giftId").getAsLong(), "giftNum", success ? giftNum : 0);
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
                JsonObject box = obj("id", o.get("id"), "giftId", o.get("giftId"), "giftNum", o.get("giftNum"),
                        "state", o.get("state"), "openUsers", o.get("openUsers"),
                        "user", AppServer.userInfo(s.userById(o.get("userId").getAsLong())));
                if (o.has("winnerId")) {
                    box.add("winner", AppServer.userInfo(s.userById(o.get("winnerId").getAsLong())));
                }
                found.add(box);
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
