/*
 * Part of the stand-in for the app's own server (see AppServer): the home/hall routes. The nearby and newcomer
 * lists come from the registered users (their reported positions, table "locations", and their registration
 * time); the search looks users up by nickname; the rank lists order the users by level; the task centre
 * serves the tasks of the configuration (section "tasks"), done as far as the user's profile shows, with the
 * rewards taken in table "task_rewards"; the daily sign-in keeps one record a day per user (table "signs")
 * against the seven-day reward cycle of the served configuration (section "sign"); a reward of type 0 is coins of
 * its id, added to the user's wallet.
 */
package localserver;

import static localserver.AppServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

final class HallRoutes {
    static final long NEWCOMER_WINDOW = 7 * 24 * 60 * 60 * 1000L;
    static final int SIGN_CYCLE = 7;
    static final int TASK_BASE_INFO = 19;
    static final int TASK_AVATAR = 30;

    private HallRoutes() {
    }

    static void register(AppServer s) {
        if (!s.state.config.has("sign")) {
            JsonArray configs = new JsonArray();
            for (int day = 1; day <= SIGN_CYCLE; day++) {
                configs.add(obj("count", day, "reward", AppServer.arr(obj("type", 0, "id", 1, "num", day * 10,
                        "desc", "钻石x" + day * 10, "icon", ""))));
            }
            s.state.config.add("sign", obj("isFuncOpen", true, "configs", configs));
        }

        if (!s.state.config.has("tasks")) {
            JsonObject reward = obj("id", 1, "type", 0, "num", 10, "item", obj("id", 1, "num", 10, "max", 10));
            // the avatar task pays income (coin 2), which the app shows in yuan (the config's withdrawRatio)
            JsonObject income = obj("id", 2, "type", 0, "num", 100, "item", obj("id", 2, "num", 100, "max", 100));
            s.state.config.add("tasks", AppServer.arr(
                    obj("id", 1, "type", TASK_BASE_INFO, "period", 1, "title", "完善基本资料",
                            "content", "填写昵称、性别和生日", "target", 1, "rewardV2", reward),
                    obj("id", 2, "type", TASK_AVATAR, "period", 1, "title", "上传头像", "content", "上传一张本人头像",
                            "target", 1, "rewardV2", income)));
        }

        // user lists of the home screen: the other sex, as /api/hall/user/recommend answers
        s.routes.put("/api/hall/user/newcomer", r -> {
            AppServer.User self = r.user();
            List<AppServer.User> found = others(s, self, r.param("gender"));
            found.removeIf(u -> System.currentTimeMillis() - u.createdAt >= NEWCOMER_WINDOW || !screened(r, u));
            found.sort(Comparator.comparingLong((AppServer.User u) -> u.createdAt).reversed());
            JsonArray users = new JsonArray();
            for (AppServer.User u : page(found, r)) {
                users.add(obj("online", u.online, "distance", distance(s, self, u), "isFocus", follows(s, self, u),
                        "user", s.userInfo(u)));
            }
            return obj("users", users);
        });
        s.routes.put("/api/hall/user/nearby", r -> {
            AppServer.User self = r.user();
            List<AppServer.User> found = others(s, self, r.param("gender"));
            found.removeIf(u -> !screened(r, u));
            found.sort(Comparator.comparing((AppServer.User u) -> distance(s, self, u),
                    Comparator.nullsLast(Comparator.naturalOrder())));
            JsonArray users = new JsonArray();
            for (AppServer.User u : page(found, r)) {
                users.add(obj("online", u.online, "distance", distance(s, self, u), "isFocus", follows(s, self, u),
                        "isNewcomer", System.currentTimeMillis() - u.createdAt < NEWCOMER_WINDOW,
                        "user", s.userInfo(u)));
            }
            return obj("users", users);
        });
        // whether the caller and the user have interacted as far as this server sees it (gifts or paid calls between
        // them, "intimacy" of UserRoutes): before that the chat offers quick words
        s.routes.put("/api/hall/user/interaction_status", r -> {
            AppServer.User self = r.user();
            return obj("interacted", UserRoutes.intimacy(s, self.id, Long.parseLong(r.required("userId"))) > 0);
        });
        s.routes.put("/api/user/reportGPS", r -> {
            AppServer.User u = r.user();
            double longitude = Double.parseDouble(r.required("longitude"));
            double latitude = Double.parseDouble(r.required("latitude"));
            s.table("locations").remove(location(s, u.id));
            s.table("locations").add(obj("userId", u.id, "longitude", longitude, "latitude", latitude,
                    "time", System.currentTimeMillis()));
            return new JsonObject();
        });
        // the voice and video introductions the users reported (tables "voices", "videos")
        s.routes.putIfAbsent("/api/user/voice/info", r -> obj("users", records(s, r, "voices")));
        s.routes.putIfAbsent("/api/user/video/info", r -> obj("users", records(s, r, "videos")));

        // search
        s.routes.put("/api/user/info/userInfoByName", r -> {
            r.user();
            JsonArray users = new JsonArray();
            for (String name : r.required("names").split(",")) {
                AppServer.User u = s.find(x -> name.equals(x.nickName) && !x.closed);
                users.add(u != null ? s.userInfo(u) : obj("code", 1, "nickName", name));
            }
            return obj("users", users);
        });

        // rank lists: the users by their wealth level and by their charm level
        s.routes.put("/api/user/level/rankList", r -> rank(s, r, u -> u.level));
        s.routes.put("/api/user/charm/rankList", r -> rank(s, r, u -> u.charmLvl));

        // task centre: the served tasks, done as far as the user's profile shows, rewarded once each
        s.routes.put("/api/user/task_v2/list_v2", r -> {
            AppServer.User u = r.user();
            JsonArray tasks = new JsonArray();
            for (JsonElement t : s.config("tasks", AppServer.host(r)).getAsJsonArray()) {
                tasks.add(task(s, u, t.getAsJsonObject()));
            }
            return obj("tasks", tasks);
        });
        s.routes.put("/api/user/task_v2/reward", r -> {
            AppServer.User u = r.user();
            long id = Long.parseLong(r.required("id"));
            for (JsonElement t : s.config("tasks", AppServer.host(r)).getAsJsonArray()) {
                JsonObject info = t.getAsJsonObject();
                if (info.get("id").getAsLong() == id) {
                    JsonObject task = task(s, u, info);
                    if (task.get("rewardState").getAsInt() == 1 || task.get("completeValue").getAsLong() < info.get("target").getAsLong()) {
                        throw new AppServer.ApiError(AppServer.CODE_FAIL, "任务未完成或奖励已领取");
                    }
                    s.table("task_rewards").add(obj("userId", u.id, "taskId", id, "reward", info.get("rewardV2"),
                            "time", System.currentTimeMillis()));
                    JsonObject reward = info.getAsJsonObject("rewardV2");
                    if (reward.get("type").getAsInt() == 0) {
                        WalletRoutes.change(s, u, reward.get("id").getAsString(), reward.get("num").getAsLong(),
                                WalletRoutes.USER_TASK_REWARD, "任务奖励");
                    }
                    return reward;
                }
            }
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "任务不存在");
        });

        // daily sign-in
        s.routes.put("/api/user/sign/info", r -> {
            AppServer.User u = r.user();
            JsonObject sign = s.config("sign", AppServer.host(r)).getAsJsonObject();
            return obj("isFuncOpen", sign.get("isFuncOpen").getAsBoolean(), "configs", sign.get("configs"),
                    "signCount", signCount(s, u), "isTodaySigned", signedOn(s, u, today()) != null);
        });
        s.routes.put("/api/user/sign/sign_in", r -> {
            AppServer.User u = r.user();
            if (signedOn(s, u, today()) != null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "今日已签到");
            }
            int count = signCount(s, u) % SIGN_CYCLE + 1;
            JsonElement reward = null;
            for (JsonElement c : s.config("sign", AppServer.host(r)).getAsJsonObject().getAsJsonArray("configs")) {
                if (c.getAsJsonObject().get("count").getAsInt() == count) {
                    reward = c.getAsJsonObject().get("reward");
                }
            }
            s.table("signs").add(obj("userId", u.id, "day", today().toString(), "count", count, "reward", reward));
            for (JsonElement item : reward == null ? new JsonArray() : reward.getAsJsonArray()) {
                if (item.getAsJsonObject().get("type").getAsInt() == 0) {
                    WalletRoutes.change(s, u, item.getAsJsonObject().get("id").getAsString(),
                            item.getAsJsonObject().get("num").getAsLong(), WalletRoutes.SIGN_IN_REWARD, "签到奖励");
                }
            }
            return obj("count", count, "reward", reward);
        });
    }

    static List<AppServer.User> others(AppServer s, AppServer.User self, String gender) {
        List<AppServer.User> found = new ArrayList<>();
        for (AppServer.User u : s.state.users) {
            if (u != self && !u.closed && u.gender != AppServer.GENDER_UNSET
                    && (gender == null || !gender.matches("[01]") || gender.equals(String.valueOf(u.gender)))) {
                found.add(u);
            }
        }
        return found;
    }

    /**
     * Whether the user passes the home screen's filter: the age range (from the birthday), province and city
     * (of the user's extended information) and, when asked for, real-name and real-person certification passed or not.
     */
    static boolean screened(AppServer.Request r, AppServer.User u) {
        String minAge = r.param("minAge"), maxAge = r.param("maxAge");
        if (minAge != null || maxAge != null) {
            if (u.birthday == null) {
                return false;
            }
            int age = java.time.Period.between(java.time.Instant.ofEpochMilli(u.birthday).atZone(ZoneId.systemDefault())
                    .toLocalDate(), today()).getYears();
            if (minAge != null && age < Integer.parseInt(minAge) || maxAge != null && age > Integer.parseInt(maxAge)) {
                return false;
            }
        }
        String province = r.param("province"), city = r.param("city");
        return (province == null || province.isEmpty() || province.equals(u.province))
                && (city == null || city.isEmpty() || city.equals(u.city))
                && (r.param("isCertified") == null || Boolean.parseBoolean(r.param("isCertified")) == u.certified)
                && (r.param("isRealPerson") == null || Boolean.parseBoolean(r.param("isRealPerson")) == u.realPerson);
    }

    /** Whether self follows u ("relations" of UserRoutes). */
    static boolean follows(AppServer s, AppServer.User self, AppServer.User u) {
        return UserRoutes.first(s, "relations", o -> UserRoutes.is(o, "userId", self.id) && UserRoutes.is(o, "targetId", u.id)) != null;
    }

    /** The user's state of a served task: its progress from the profile, and whether its reward was taken. */
    static JsonObject task(AppServer s, AppServer.User u, JsonObject info) {
        int type = info.get("type").getAsInt();
        boolean done = type == TASK_BASE_INFO ? u.nickName != null && u.birthday != null && u.gender != AppServer.GENDER_UNSET
                : type == TASK_AVATAR && u.portrait != null && !u.portrait.isEmpty();
        boolean rewarded = false;
        for (JsonElement e : s.table("task_rewards")) {
            JsonObject o = e.getAsJsonObject();
            rewarded |= o.get("userId").getAsLong() == u.id && o.get("taskId").getAsLong() == info.get("id").getAsLong();
        }
        return obj("taskInfo", info, "completeValue", done ? info.get("target").getAsLong() : 0, "deadline", -1,
                "rewardNum", info.getAsJsonObject("rewardV2").get("num").getAsLong(), "rewardState", rewarded ? 1 : 0);
    }

    static JsonObject rank(AppServer s, AppServer.Request r, ToIntFunction<AppServer.User> value) throws AppServer.ApiError {
        List<AppServer.User> found = others(s, r.user(), null);
        found.add(r.user());
        found.sort(Comparator.comparingInt(value).reversed().thenComparingLong(u -> u.createdAt));
        JsonArray list = new JsonArray();
        for (AppServer.User u : found.subList(0, Math.min(found.size(), 50))) {
            list.add(obj("num", value.applyAsInt(u), "user", s.userInfo(u)));
        }
        return obj("list", list);
    }

    static <T> List<T> page(List<T> all, AppServer.Request r) {
        int pageNo = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
        long pageSize = r.param("pageSize") == null ? 20 : Long.parseLong(r.param("pageSize"));
        long from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + pageSize));
    }

    static JsonObject location(AppServer s, long userId) {
        for (JsonElement e : s.table("locations")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Metres between the two users' reported positions, or null if either has reported none. */
    static Double distance(AppServer s, AppServer.User a, AppServer.User b) {
        JsonObject p = location(s, a.id), q = location(s, b.id);
        if (p == null || q == null) {
            return null;
        }
        double lat1 = Math.toRadians(p.get("latitude").getAsDouble()), lat2 = Math.toRadians(q.get("latitude").getAsDouble());
        double dLon = Math.toRadians(q.get("longitude").getAsDouble() - p.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static JsonArray records(AppServer s, AppServer.Request r, String table) throws AppServer.ApiError {
        r.user();
        List<Long> ids = s.ids(r.param("userIds"));
        JsonArray users = new JsonArray();
        for (JsonElement e : s.table(table)) {
            if (ids.contains(e.getAsJsonObject().get("userId").getAsLong())) {
                users.add(e);
            }
        }
        return users;
    }

    static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    static JsonObject signedOn(AppServer s, AppServer.User u, LocalDate day) {
        for (JsonElement e : s.table("signs")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsLong() == u.id && o.get("day").getAsString().equals(day.toString())) {
                return o;
            }
        }
        return null;
    }

    /** The days signed in a row up to today (or yesterday, when today is not signed yet), within the cycle. */
    static int signCount(AppServer s, AppServer.User u) {
        boolean signedToday = signedOn(s, u, today()) != null;
        JsonObject last = signedOn(s, u, signedToday ? today() : today().minusDays(1));
        int count = last == null ? 0 : last.get("count").getAsInt();
        return !signedToday && count == SIGN_CYCLE ? 0 : count;
    }
}
