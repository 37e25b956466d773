/*
 * Part of the stand-in for the app's own server (see AppServer): the one-tap auto-greet routes. Whether the
 * auto-greet card is offered is the "open" switch of the served configuration (section "greet"). A started
 * auto-greet is kept in table "greets" (one record per user while it runs) until the user stops it; the
 * banners route serves the banner list of the served configuration (section "banners") for the asked type
 * ("{base}" filled in; a new state holds the invite dialog's picture, type 4).
 */
package localserver;

import static localserver.AppServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GreetRoutes {
    private GreetRoutes() {
    }

    static void register(AppServer s) {
        if (!s.state.config.has("banners")) {
            s.state.config.add("banners", new JsonArray());
            // the invite dialog's picture (type 4), the image the served config names for invitations
            s.state.config.getAsJsonArray("banners").add(obj("type", 4, "image", "{base}/web/invite.png"));
        }
        s.routes.put("/api/base/banners", r -> {
            JsonArray banners = new JsonArray();
            for (JsonElement e : s.config("banners", AppServer.host(r)).getAsJsonArray()) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("type").getAsString().equals(r.required("type"))) {
                    banners.add(obj("image", b.get("image"), "linkType", b.get("linkType"),
                            "linkValue", b.get("linkValue"), "url", b.get("url")));
                }
            }
            return obj("banners", banners);
        });
        JsonObject greet = s.state.config.getAsJsonObject("greet");
        if (!greet.has("open")) {
            greet.addProperty("open", true);
        }
        s.routes.put("/api/chat/setting/greet/open", r -> {
            r.user();
            return obj("open", greet.get("open").getAsBoolean());
        });
        s.routes.put("/api/user/greet/info", r -> {
            JsonObject g = running(s, r.user());
            return obj("greetId", g == null ? 0 : g.get("id").getAsLong());
        });
        s.routes.put("/api/user/greet/start", r -> {
            AppServer.User u = r.user();
            JsonObject g = running(s, u);
            if (g == null) {
                g = obj("id", s.state.nextId++, "userId", u.id, "startTime", System.currentTimeMillis());
                s.table("greets").add(g);
                ImRoutes.greetRun(s, u, g);
            }
            return obj("greetId", g.get("id").getAsLong());
        });
        // whether the users greeted today reached the greet limit (the auto-greet's restriction, greet.newRelationshipLimit)
        s.routes.put("/api/user/account/relationship/limit", r -> ImRoutes.greetsUsed(s,
                ImRoutes.greeted(s, r.user(), WalletRoutes.day(System.currentTimeMillis()))));
        s.routes.put("/api/user/greet/stop", r -> {
            JsonObject g = running(s, r.user());
            if (g != null) {
                s.table("greets").remove(g);
            }
            return new JsonObject();
        });
    }

    /** The caller's running auto-greet, or null. */
    static JsonObject running(AppServer s, AppServer.User u) {
        for (JsonElement e : s.table("greets")) {
            if (UserRoutes.is(e.getAsJsonObject(), "userId", u.id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
