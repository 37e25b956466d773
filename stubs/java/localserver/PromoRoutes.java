/*
 * Part of the stand-in for the app's own server (see AppServer): the new-user gift bag. The activity is the
 * section "register" of the served configuration ({open, image, rewards: [{id: coinId, num}]}); without it there
 * is no activity. A claim adds each reward to the user's coins of that id (as a wallet change) and is a record of
 * table "register_awards" ({userId, rewards, time}); a user claims it once.
 */
package localserver;

import static localserver.AppServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PromoRoutes {
    private PromoRoutes() {
    }

    static void register(AppServer s) {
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
                WalletRoutes.change(s, u, reward.get("id").getAsString(), reward.get("num").getAsLong(), "新人礼包");
            }
            s.table("register_awards").add(obj("userId", u.id, "rewards", activity.getAsJsonArray("rewards"),
                    "time", System.currentTimeMillis()));
            return obj("rewards", activity.getAsJsonArray("rewards"));
        });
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
