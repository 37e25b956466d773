/*
 * Part of the stand-in for the app's own server (see AppServer): the wallet routes. Coins are the users'
 * User.coins (coin 1: the coins a user spends, coin 2: the income from gifts received). The goods a gift is
 * bought as are records of table "goods" ({id, price, items: [{id: giftId}]}). A gift sent takes its price
 * from the sender's coin 1 (code 9 when they are too few) and adds it to the receiver's coin 2; every change
 * of coins is a record of table "coin_logs" ({id, userId, coinId, num, afterNum, category, transactionName, time};
 * category is the app's numeric transaction type, which the log filter asks for).
 * The items in users' backpacks are records of table "bag_items" ({userId, itemId, num}); every change of them is a
 * record of table "bag_logs" ({id, userId, itemId, num, afterNum, name, transactionName, time}).
 * The pay channels the server offers are the records of table "pay_channels" ({id, channelType, payType}); a WeChat
 * public-account channel (wechat_jsapi: {accountName, channelName, gzhUrl}) is served with its account's QR code
 * (gzhQrCode: a PNG of gzhUrl in Base64), which the app shows for the user to save and scan.
 * An order is a record of table "orders" ({id, userId, goodsId, num, paid, time}). The goods of the hall's exchange
 * shop (exchangeShopId) are paid at once with income (coin 2) at their price, and their items are coins
 * ({id: coinId, num}); the coin changes of such an order carry its orderId. The goods of the egg shop (eggShopId)
 * are paid at once with coins (coin 1), and their items (hammers) go to the backpack. Other goods are paid for
 * elsewhere: /api/trans/shop/payOrder hands the order to the pay channel chosen (Alipay and WeChat through their
 * SDK); the answer the app reports back (/api/trans/pay/notify) is kept with the order as "reported" and pays
 * nothing: the order stays unpaid (paid false) until a payment is recorded.
 * Exchange codes are records of table "exchange_codes" ({code, type 0 / 1, rewards: [{id: coinId, num}], usedBy});
 * a code is used once. Users barred from withdrawing are records of table "withdraw_bans" ({userId}).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class WalletRoutes {
    static final int CODE_NOT_ENOUGH_MONEY = 9;
    static final String COIN = "1";
    static final String INCOME = "2";
    // the app's transaction types (com.evdarex.sliao.ui.mine.model.Transaction)
    static final int DEFAULT = 0;
    static final int EXCHANGE = 4;
    static final int BUY = 5;
    static final int GIFT_EXCHANGE = 8;
    static final int USER_GIFT_RECV = 22;
    static final int VOICE_ROOM_EGG_SMASH = 30;
    static final int WITHDRAW = 32;
    static final int ACTIVITY_REGISTER = 35;
    static final int VOICE_CALL_INCOME = 37;
    static final int SIGN_IN_REWARD = 49;
    static final int USER_TASK_REWARD = 50;
    static final int USER_CHAT_INCOME = 52;
    static final int VIDEO_CALL_INCOME = 55;
    static final int SEND_GIFT = 67;
    static final int PURCHASE_WECHAT_INCOME = 71;
    static final int PAY_SDK = 1;

    private WalletRoutes() {
    }

    static void register(AppServer s) {
        // what the operators put on sale before the first start: recharge, gift, VIP, hammer and exchange goods of the
        // shops the hall config names, the pay channels, and one exchange code
        s.state.tables.putIfAbsent("goods", JsonParser.parseString("""
                [{"id": 1001, "shopId": 101, "name": "60钻石", "price": 6, "originalPrice": 12, "items": [{"id": 1, "num": 60}]},
                 {"id": 1002, "shopId": 101, "name": "300钻石", "price": 30, "originalPrice": 60, "items": [{"id": 1, "num": 300}]},
                 {"id": 1003, "shopId": 101, "name": "980钻石", "price": 98, "originalPrice": 196, "items": [{"id": 1, "num": 980}]},
                 {"id": 1011, "shopId": 102, "name": "玫瑰", "price": 10, "femaleDiscount": 1, "items": [{"id": 201}]},
                 {"id": 1012, "shopId": 102, "name": "棒棒糖", "price": 1, "femaleDiscount": 1, "items": [{"id": 202}]},
                 {"id": 1013, "shopId": 102, "name": "钻戒", "price": 52, "femaleDiscount": 1, "items": [{"id": 203}]},
                 {"id": 1021, "shopId": 103, "name": "VIP30天", "price": 30, "items": [{"id": 2, "num": 30}]},
                 {"id": 1031, "shopId": 104, "name": "金锤子", "price": 100, "items": [{"id": 501, "num": 1}]},
                 {"id": 1032, "shopId": 104, "name": "银锤子", "price": 20, "items": [{"id": 502, "num": 1}]},
                 {"id": 1033, "shopId": 104, "name": "铜锤子", "price": 10, "items": [{"id": 503, "num": 1}]},
                 {"id": 1041, "shopId": 105, "name": "100钻石", "desc": "", "icon": "", "price": 10, "items": [{"id": 1, "num": 100}]}]
                """).getAsJsonArray());
        s.state.tables.putIfAbsent("pay_channels", JsonParser.parseString("""
                [{"id": 1, "channelType": "alipay", "payType": "app"}, {"id": 2, "channelType": "wechat", "payType": "app"},
                 {"id": 3, "channelType": "wechat_jsapi", "payType": "gzh", "accountName": "公众号支付", "channelName": "奇遇服务号",
                  "gzhUrl": "http://weixin.qq.com/r/qiyu-local"}]
                """).getAsJsonArray());
        s.state.tables.putIfAbsent("exchange_codes", JsonParser.parseString("""
                [{"code": "QY2026GIFT", "type": 0, "rewards": [{"id": 1, "num": 100}]}]
                """).getAsJsonArray());
        s.routes.put("/api/hall/gift/shop", r -> {
            AppServer.User u = r.user();
            AppServer.User to = s.userById(Long.parseLong(r.required("userId")));
            if (to == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "用户不存在");
            }
            long giftId = Long.parseLong(r.required("giftId"));
            int num = Integer.parseInt(r.required("num"));
            JsonObject goods = goodsOfGift(s, giftId);
            if (goods == null || num <= 0) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "gift not found");
            }
            long cost = (long) Math.ceil(goods.get("price").getAsDouble() * num);
            if (coins(u, COIN) < cost) {
                throw new AppServer.ApiError(CODE_NOT_ENOUGH_MONEY, "余额不足");
            }
            change(s, u, COIN, -cost, SEND_GIFT, "送礼物").addProperty("toUserId", to.id);
            change(s, to, INCOME, cost, USER_GIFT_RECV, "收礼物");
            s.pushes.giftSent(u, to, cost);
            s.pushes.roomGift(r.param("type"), u, to, giftId, num, goods.get("price"));
            ImRoutes.gift(s, u, to, giftId, num);
            return AppServer.obj("lottery", 0, "gift", AppServer.obj("id", giftId, "price", goods.get("price")));
        });
        s.routes.put("/api/trans/shop/goods", r -> {
            r.user();
            java.util.Set<String> shopIds = new java.util.HashSet<>();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(String.valueOf(r.param("shopIds")));
            while (m.find()) {
                shopIds.add(m.group());
            }
            return AppServer.obj("goods", goods(s, shopIds, null));
        });
        s.routes.put("/api/trans/shop/goods/un_purchase_only", r -> {
            AppServer.User u = r.user();
            String shopId = r.json == null ? r.param("shopId") : r.json.getAsJsonObject().get("shopId").getAsString();
            return AppServer.obj("goods", goods(s, java.util.Collections.singleton(shopId), u));
        });
        // the discount recharge: the shop's goods the user has a paid order of
        s.routes.put("/api/trans/shop/goods/purchased_only", r -> {
            AppServer.User u = r.user();
            String shopId = r.json == null ? r.param("shopId") : r.json.getAsJsonObject().get("shopId").getAsString();
            JsonArray found = new JsonArray();
            for (JsonElement e : goods(s, java.util.Collections.singleton(shopId), null)) {
                if (paid(s, u, e.getAsJsonObject().get("id").getAsLong())) {
                    found.add(e);
                }
            }
            return AppServer.obj("goods", found);
        });
        s.routes.put("/api/trans/pay/channels", r -> {
            r.user();
            JsonArray channels = new JsonArray();
            for (JsonElement e : s.table("pay_channels")) {
                JsonObject channel = e.getAsJsonObject().deepCopy();
                if (channel.has("gzhUrl")) {
                    try {
                        channel.addProperty("gzhQrCode", java.util.Base64.getEncoder().encodeToString(AppServer.qrPng(channel.get("gzhUrl").getAsString())));
                    } catch (java.io.IOException ex) {
                        throw new java.io.UncheckedIOException(ex);
                    }
                }
                channels.add(channel);
            }
            return AppServer.obj("channels", channels);
        });
        s.routes.put("/api/user/bags/items_num", r -> {
            AppServer.User u = r.user();
            JsonArray items = new JsonArray();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(String.valueOf(r.param("itemIds")));
            while (m.find()) {
                long itemId = Long.parseLong(m.group());
                long num = 0;
                for (JsonElement e : s.table("bag_items")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("userId").getAsLong() == u.id && o.get("itemId").getAsLong() == itemId) {
                        num += o.get("num").getAsLong();
                    }
                }
                items.add(AppServer.obj("id", itemId, "num", num));
            }
            return AppServer.obj("items", items);
        });
        s.routes.put("/api/trans/shop/payOrder", r -> {
            AppServer.User u = r.user();
            long orderId = Long.parseLong(r.required("orderId"));
            long channelId = Long.parseLong(r.required("channelId"));
            JsonObject order = order(s, u, orderId);
            JsonObject channel = null;
            for (JsonElement e : s.table("pay_channels")) {
                if (e.getAsJsonObject().get("id").getAsLong() == channelId) {
                    channel = e.getAsJsonObject();
                }
            }
            if (channel == null) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "channel not found");
            }
            String channelType = channel.get("channelType").getAsString();
            if (!channelType.equals("alipay") && !channelType.equals("wechat")) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "该支付方式暂不可用");
            }
            if (order.get("paid").getAsBoolean()) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "订单已支付");
            }
            JsonObject goods = goodsById(s, order.get("goodsId").getAsLong());
            double amount = goods.get("price").getAsDouble() * order.get("num").getAsInt();
            order.addProperty("channelId", channelId);
            String data = channelType.equals("alipay")
                    ? "out_trade_no=" + orderId + "&total_amount=" + amount + "&subject=" + (goods.has("name") ? goods.get("name").getAsString() : "")
                    : AppServer.obj("prepayId", String.valueOf(orderId), "packageValue", "Sign=WXPay",
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000)).toString();
            return AppServer.obj("payInfo", AppServer.obj("orderId", orderId, "type", PAY_SDK, "data", data));
        });
        s.routes.put("/api/trans/pay/state", r -> {
            JsonObject order = order(s, r.user(), Long.parseLong(r.required("orderId")));
            boolean paid = order.get("paid").getAsBoolean();
            return AppServer.obj("success", String.valueOf(paid), "state", paid ? 1 : 0);
        });
        // what the app's pay SDK answered (0 cancelled, 1 paid, 2 failed): kept with the order, paying nothing
        s.routes.put("/api/trans/pay/notify", r -> {
            JsonObject order = order(s, r.user(), Long.parseLong(r.required("orderId")));
            order.addProperty("reported", Integer.parseInt(r.required("state")));
            return new JsonObject();
        });
        s.routes.put("/api/trans/shop/exchange", r -> {
            AppServer.User u = r.user();
            String code = r.required("code");
            JsonObject found = null;
            for (JsonElement e : s.table("exchange_codes")) {
                if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                    found = e.getAsJsonObject();
                }
            }
            if (found == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "兑换码无效");
            }
            if (found.has("usedBy")) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "兑换码已使用");
            }
            found.addProperty("usedBy", u.id);
            for (JsonElement e : found.getAsJsonArray("rewards")) {
                JsonObject reward = e.getAsJsonObject();
                change(s, u, reward.get("id").getAsString(), reward.get("num").getAsLong(), GIFT_EXCHANGE, "兑换码");
            }
            return AppServer.obj("type", found.get("type").getAsInt());
        });
        s.routes.put("/api/trans/withdraw/state", r -> {
            AppServer.User u = r.user();
            for (JsonElement e : s.table("withdraw_bans")) {
                if (e.getAsJsonObject().get("userId").getAsLong() == u.id) {
                    return AppServer.obj("state", false);
                }
            }
            return AppServer.obj("state", true);
        });
        // whether the user withdrew: a coin log of a withdrawal (the auto-greet's restriction, config greet.withdraw)
        s.routes.put("/api/trans/withdraw/is_withdraw", r -> {
            AppServer.User u = r.user();
            return AppServer.obj("withdraw", UserRoutes.first(s, "coin_logs", o -> UserRoutes.is(o, "userId", u.id)
                    && o.get("category").getAsInt() == WITHDRAW) != null);
        });
        s.routes.put("/api/user/account/bag/logs", r -> {
            AppServer.User u = r.user();
            String lastId = r.param("lastId");
            JsonArray logs = new JsonArray();
            JsonArray all = s.table("bag_logs");
            for (int i = all.size() - 1; i >= 0 && logs.size() < 20; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (o.get("userId").getAsLong() == u.id && (lastId == null || o.get("id").getAsLong() < Long.parseLong(lastId))) {
                    logs.add(o);
                }
            }
            return AppServer.obj("logs", logs);
        });
        // the privileges VIP gives: those of the served privilege config ({id, name, description})
        s.routes.put("/api/user/vip/privileges", r -> {
            r.user();
            return AppServer.obj("privileges", s.config("privilege", AppServer.host(r)).getAsJsonObject().get("privileges"));
        });
        s.routes.put("/api/user/account/logs", r -> {
            AppServer.User u = r.user();
            String lastId = r.param("lastId");
            int num = r.param("num") == null ? 20 : Integer.parseInt(r.param("num"));
            JsonArray logs = new JsonArray();
            for (JsonObject o : logs(s, u, r)) {
                if (logs.size() < num && (lastId == null || o.get("id").getAsLong() < Long.parseLong(lastId))) {
                    logs.add(o);
                }
            }
            return AppServer.obj("logs", logs);
        });
        s.routes.put("/api/user/account/logs/sum", r -> {
            long sum = 0;
            for (JsonObject o : logs(s, r.user(), r)) {
                sum += o.get("num").getAsLong();
            }
            return AppServer.obj("sum", String.valueOf(sum));
        });
        s.routes.put("/api/trans/shop/submitOrder", r -> {
            AppServer.User u = r.user();
            JsonObject goods = goodsById(s, Long.parseLong(r.required("goodsId")));
            int num = Integer.parseInt(r.required("num"));
            if (goods == null || num <= 0) {
                throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "goods not found");
            }
            JsonObject hall = s.state.config.getAsJsonObject("hall");
            boolean exchange = hall.has("exchangeShopId") && goods.has("shopId")
                    && hall.get("exchangeShopId").getAsLong() == goods.get("shopId").getAsLong();
            boolean eggShop = hall.has("eggShopId") && goods.has("shopId")
                    && hall.get("eggShopId").getAsLong() == goods.get("shopId").getAsLong();
            long cost = (long) Math.ceil(goods.get("price").getAsDouble() * num);
            if (exchange && coins(u, INCOME) < cost) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "收益不足");
            }
            if (eggShop && coins(u, COIN) < cost) {
                throw new AppServer.ApiError(CODE_NOT_ENOUGH_MONEY, "余额不足");
            }
            long id = s.state.nextId++;
            s.table("orders").add(AppServer.obj("id", id, "userId", u.id, "goodsId", goods.get("id").getAsLong(),
                    "num", num, "paid", exchange || eggShop, "time", System.currentTimeMillis()));
            String name = goods.has("name") ? goods.get("name").getAsString() : "兑换";
            if (exchange) {
                change(s, u, INCOME, -cost, EXCHANGE, name).addProperty("orderId", id);
                for (JsonElement e : goods.has("items") ? goods.getAsJsonArray("items") : new JsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    change(s, u, item.get("id").getAsString(), item.get("num").getAsLong() * num, EXCHANGE, name)
                            .addProperty("orderId", id);
                }
            }
            if (eggShop) {
                change(s, u, COIN, -cost, BUY, name).addProperty("orderId", id);
                for (JsonElement e : goods.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    bagChange(s, u, item.get("id").getAsLong(), item.get("num").getAsLong() * num, name, "购买道具");
                }
            }
            return AppServer.obj("id", id);
        });
        s.routes.put("/api/user/mine/max_charge", r -> AppServer.obj("amount", (int) maxCharge(s, r.user())));
        s.routes.put("/api/user/account/exchange_logs", r -> {
            AppServer.User u = r.user();
            String lastId = r.param("lastId");
            int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
            JsonArray logs = new JsonArray();
            JsonArray all = s.table("coin_logs");
            for (int i = all.size() - 1; i >= 0 && logs.size() < pageSize; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (o.get("userId").getAsLong() == u.id && INCOME.equals(o.get("coinId").getAsString()) && o.has("orderId")
                        && (lastId == null || o.get("id").getAsLong() < Long.parseLong(lastId))) {
                    logs.add(AppServer.obj("id", o.get("id"), "transactionName", o.get("transactionName"),
                            "time", o.get("time"), "num", o.get("num")));
                }
            }
            return AppServer.obj("logs", logs);
        });
        s.routes.put("/api/user/account/today", r -> {
            AppServer.User u = r.user();
            String coinId = r.required("coinId");
            String today = day(System.currentTimeMillis());
            long sum = 0;
            for (JsonElement e : s.table("coin_logs")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").getAsLong() == u.id && coinId.equals(o.get("coinId").getAsString())
                        && o.get("num").getAsLong() > 0 && today.equals(day(o.get("time").getAsLong()))) {
                    sum += o.get("num").getAsLong();
                }
            }
            return AppServer.obj("value", String.valueOf(sum));
        });
    }

    static JsonObject goodsById(AppServer s, long goodsId) {
        for (JsonElement e : s.table("goods")) {
            if (e.getAsJsonObject().get("id").getAsLong() == goodsId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject goodsOfGift(AppServer s, long giftId) {
        for (JsonElement e : s.table("goods")) {
            for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("id").getAsLong() == giftId) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The largest recharge the user has paid, in yuan (0 before any). */
    static double maxCharge(AppServer s, AppServer.User u) {
        JsonElement chargeShop = s.state.config.getAsJsonObject("hall").get("chargeShopId");
        double max = 0;
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject goods = goodsById(s, o.get("goodsId").getAsLong());
            if (o.get("userId").getAsLong() == u.id && o.get("paid").getAsBoolean() && goods != null
                    && chargeShop != null && chargeShop.equals(goods.get("shopId"))) {
                max = Math.max(max, goods.get("price").getAsDouble() * o.get("num").getAsInt());
            }
        }
        return max;
    }

    /** The goods of the shops; for a user, only those the user has no paid order of (table "orders"). */
    static JsonArray goods(AppServer s, java.util.Set<String> shopIds, AppServer.User unpurchasedBy) {
        JsonArray found = new JsonArray();
        for (JsonElement e : s.table("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.has("shopId") && shopIds.contains(g.get("shopId").getAsString())
                    && (unpurchasedBy == null || !paid(s, unpurchasedBy, g.get("id").getAsLong()))) {
                found.add(g);
            }
        }
        return found;
    }

    static boolean paid(AppServer s, AppServer.User u, long goodsId) {
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsLong() == u.id && o.get("goodsId").getAsLong() == goodsId
                    && o.has("paid") && o.get("paid").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    static long coins(AppServer.User u, String coinId) {
        Long n = u.coins.get(coinId);
        return n == null ? 0 : n;
    }

    /** Changes the user's coins of coinId by num, as a change of the default category (0). */
    /** Changes the user's coins of coinId by num, and returns the log record of the change. */
    static JsonObject change(AppServer s, AppServer.User u, String coinId, long num, int category, String name) {
        long after = coins(u, coinId) + num;
        u.coins.put(coinId, after);
        JsonObject log = AppServer.obj("id", s.state.nextId++, "userId", u.id, "coinId", coinId, "num", num,
                "afterNum", after, "category", category, "transactionName", name, "time", System.currentTimeMillis());
        s.table("coin_logs").add(log);
        s.pushes.coinsChanged(u);
        return log;
    }

    /** The user's logs of the coin the request names, in its category and days (yyyyMMdd), newest first. */
    static java.util.List<JsonObject> logs(AppServer s, AppServer.User u, AppServer.Request r) throws AppServer.ApiError {
        String coinId = r.required("coinId");
        String category = r.param("category");
        String start = r.param("startTime");
        String end = r.param("endTime");
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        JsonArray all = s.table("coin_logs");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            String day = day(o.get("time").getAsLong());
            if (o.get("userId").getAsLong() == u.id && coinId.equals(o.get("coinId").getAsString())
                    && (category == null || category.isEmpty() || o.has("category") && category.equals(o.get("category").getAsString()))
                    && (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                found.add(o);
            }
        }
        return found;
    }

    /** The user's order orderId. */
    static JsonObject order(AppServer s, AppServer.User u, long orderId) throws AppServer.ApiError {
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsLong() == orderId && o.get("userId").getAsLong() == u.id) {
                return o;
            }
        }
        throw new AppServer.ApiError(AppServer.CODE_PARAMS_ERROR, "order not found");
    }

    static long bagCount(AppServer s, AppServer.User u, long itemId) {
        long num = 0;
        for (JsonElement e : s.table("bag_items")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsLong() == u.id && o.get("itemId").getAsLong() == itemId) {
                num += o.get("num").getAsLong();
            }
        }
        return num;
    }

    /**
     * Adds num (less when negative) of the item to the user's backpack, and logs the change in "bag_logs" (without
     * an itemName, under the name of the goods that hold the item).
     */
    static void bagChange(AppServer s, AppServer.User u, long itemId, long num, String itemName, String name) {
        long after = bagCount(s, u, itemId) + num;
        JsonObject goods = itemName == null ? goodsOfGift(s, itemId) : null;
        if (goods != null && goods.has("name")) {
            itemName = goods.get("name").getAsString();
        }
        s.table("bag_items").add(AppServer.obj("userId", u.id, "itemId", itemId, "num", num));
        s.table("bag_logs").add(AppServer.obj("id", s.state.nextId++, "userId", u.id, "itemId", itemId, "num", num,
                "afterNum", after, "name", itemName, "transactionName", name, "time", System.currentTimeMillis()));
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(time));
    }
}
