/*
 * Part of the stand-in for the app's own server (see AppServer): the account routes of the login and
 * account-security screens. A change of phone first proves the old number with its SMS code, which yields a
 * one-time token (table "phoneChanges"); the new number is then set with its own SMS code and that token.
 * Bans are records of table "bans" ({userId, reason, endTime}); a login of a banned user answers code 18
 * with the ban's reason and end time.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountRoutes {
    static final int CODE_LOGIN_FORBIDDEN = 18;
    static final long PHONE_CHANGE_TTL = 10 * 60 * 1000L;

    private AccountRoutes() {
    }

    static void register(AppServer s) {
        s.routes.put("/api/user/mine/verifyPhone", r -> {
            AppServer.User u = r.user();
            String phone = AppServer.checkPhone(r);
            if (!phone.equals(u.phone)) {
                throw new AppServer.ApiError(AppServer.CODE_PHONE_NUMBER_WRONG, "phone number wrong");
            }
            s.useSmsCode(phone, r.param("code"));
            String token = AppServer.randomToken();
            s.table("phoneChanges").add(AppServer.obj("userId", u.id, "token", token,
                    "time", System.currentTimeMillis()));
            return AppServer.obj("token", token);
        });
        s.routes.put("/api/user/mine/changePhone", r -> {
            AppServer.User u = r.user();
            String phone = AppServer.checkPhone(r);
            JsonElement change = null;
            for (JsonElement e : s.table("phoneChanges")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").getAsLong() == u.id && o.get("token").getAsString().equals(r.param("token"))
                        && System.currentTimeMillis() - o.get("time").getAsLong() < PHONE_CHANGE_TTL) {
                    change = e;
                }
            }
            if (change == null) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "请先验证原手机号");
            }
            AppServer.User other = s.userByPhone(phone);
            if (other != null && other != u) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "该手机号已被绑定");
            }
            s.useSmsCode(phone, r.param("code"));
            s.table("phoneChanges").remove(change);
            u.phone = phone;
            return null;
        });
        s.routes.put("/api/user/mine/updatePassword", r -> {
            AppServer.User u = r.user();
            if (u.password == null || !u.password.equals(r.param("oldPassword"))) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "原密码错误");
            }
            u.password = r.required("newPassword");
            return null;
        });
        for (String path : new String[]{"/api/user/passport/loginByPhone", "/api/user/passport/loginByPhoneCode"}) {
            AppServer.Route login = s.routes.get(path);
            s.routes.put(path, r -> {
                checkBan(s, s.userByPhone(AppServer.checkPhone(r)));
                return login.handle(r);
            });
        }
    }

    /** Answers code 18 with the reason and end time while a ban of the user lasts (endTime 0: no end). */
    static void checkBan(AppServer s, AppServer.User u) throws AppServer.ApiError {
        if (u == null) {
            return;
        }
        for (JsonElement e : s.table("bans")) {
            JsonObject ban = e.getAsJsonObject();
            long end = ban.has("endTime") ? ban.get("endTime").getAsLong() : 0;
            if (ban.get("userId").getAsLong() == u.id && (end <= 0 || end > System.currentTimeMillis())) {
                AppServer.ApiError error = new AppServer.ApiError(CODE_LOGIN_FORBIDDEN, "login forbidden");
                error.data = AppServer.obj("user", AppServer.userInfo(u), "endTime", end,
                        "reason", ban.has("reason") ? ban.get("reason").getAsString() : "");
                throw error;
            }
        }
    }
}
