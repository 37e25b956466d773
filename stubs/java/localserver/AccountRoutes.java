/*
 * Part of the stand-in for the app's own server (see AppServer): the account routes of the login and
 * account-security screens. A change of phone first proves the old number with its SMS code, which yields a
 * one-time token (table "phoneChanges"); the new number is then set with its own SMS code and that token.
 * Bans are records of table "bans" ({userId, reason, endTime, time made}); a login of a banned user answers code 18
 * with the ban's reason and end time. WeChat (thirdType 0) and QQ (1) accounts bound to a user are records of table
 * "tripartite" ({userId, thirdType, thirdId, openId}); a login with one of them signs that user in, or registers a
 * new user without a phone.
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
        // a phone for an account that has none (one registered through WeChat or QQ)
        s.routes.put("/api/user/mine/bindPhone", r -> {
            AppServer.User u = r.user();
            String phone = AppServer.checkPhone(r);
            AppServer.User other = s.userByPhone(phone);
            if (other != null && other != u) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "该手机号已被绑定");
            }
            s.useSmsCode(phone, r.param("code"));
            u.phone = phone;
            return null;
        });
        s.routes.put("/api/user/mine/bindTripartite", r -> {
            AppServer.User u = r.user();
            int type = Integer.parseInt(r.required("thirdType"));
            String thirdId = r.required("thirdId");
            JsonObject bound = tripartite(s, type, thirdId);
            if (bound != null && bound.get("userId").getAsLong() != u.id) {
                throw new AppServer.ApiError(AppServer.CODE_FAIL, "该账号已绑定其他用户");
            }
            s.table("tripartite").remove(bound);
            s.table("tripartite").add(AppServer.obj("userId", u.id, "thirdType", type, "thirdId", thirdId,
                    "openId", r.param("openId"), "time", System.currentTimeMillis()));
            return null;
        });
        s.routes.put("/api/user/passport/loginByTripartite", r -> {
            int type = Integer.parseInt(r.required("thirdType"));
            String thirdId = r.required("thirdId");
            JsonObject bound = tripartite(s, type, thirdId);
            AppServer.User u = bound == null ? null : s.userById(bound.get("userId").getAsLong());
            checkBan(s, u);
            boolean created = u == null;
            if (created) {
                u = s.register(null);
                s.table("tripartite").add(AppServer.obj("userId", u.id, "thirdType", type, "thirdId", thirdId,
                        "openId", r.param("openId"), "time", System.currentTimeMillis()));
                AppServer.User inviter = r.param("inviteCode") == null ? null : s.userByInviteCode(r.param("inviteCode"));
                u.invitedBy = inviter == null ? null : inviter.id;
            }
            u.closed = false;
            u.token = AppServer.randomToken();
            return AppServer.obj("token", u.token, "register", created);
        });
        // one-key login: the carrier's token can only be checked by the number-auth service, which this server
        // cannot reach, so no token passes
        s.routes.put("/api/user/passport/loginByDypns", r -> {
            r.required("loginToken");
            throw new AppServer.ApiError(AppServer.CODE_FAIL, "一键登录不可用，请使用验证码登录");
        });
        // whether the account of a phone, or of a WeChat/QQ openId, is being closed
        s.routes.put("/open/api/close/state", r -> {
            AppServer.User u;
            if (r.param("phone") == null || r.param("phone").isEmpty()) {
                String openId = r.required("openId");
                JsonObject bound = null;
                for (JsonElement e : s.table("tripartite")) {
                    JsonElement id = e.getAsJsonObject().get("openId");
                    bound = id != null && !id.isJsonNull() && openId.equals(id.getAsString()) ? e.getAsJsonObject() : bound;
                }
                u = bound == null ? null : s.userById(bound.get("userId").getAsLong());
            } else {
                u = s.userByPhone(AppServer.checkPhone(r));
            }
            return AppServer.obj("close", u != null && u.closed);
        });
        for (String path : new String[]{"/api/user/passport/loginByPhone", "/api/user/passport/loginByPhoneCode"}) {
            AppServer.Route login = s.routes.get(path);
            s.routes.put(path, r -> {
                checkBan(s, s.userByPhone(AppServer.checkPhone(r)));
                return login.handle(r);
            });
        }
        // the start with a saved token: the token check and the own user info, which the app loads first, answer a
        // ban made while the user was logged in as a login does (the app then shows the ban notice)
        for (String path : new String[]{"/api/user/passport/isTokenValid", "/api/user/mine/userInfo"}) {
            AppServer.Route route = s.routes.get(path);
            s.routes.put(path, r -> {
                checkBan(s, s.userByToken(r.headers.get("authorization")));
                return route.handle(r);
            });
        }
    }

    /** The binding of a WeChat (0) or QQ (1) account, or null. */
    static JsonObject tripartite(AppServer s, int type, String thirdId) {
        for (JsonElement e : s.table("tripartite")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("thirdType").getAsInt() == type && thirdId.equals(o.get("thirdId").getAsString())) {
                return o;
            }
        }
        return null;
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
                error.data = AppServer.obj("user", s.userInfo(u), "endTime", end,
                        "reason", ban.has("reason") ? ban.get("reason").getAsString() : "");
                throw error;
            }
        }
    }
}
