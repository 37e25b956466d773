package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * What a test puts in the stand-in server's state before the app asks for it, as if it had come about elsewhere
 * (goods on sale, pay channels, a user's coins or level). Lives in the server's package to reach its state.
 */
public final class ServerSeeds {
    private ServerSeeds() {
    }

    /** Adds a record (JSON text) to one of the route groups' tables. */
    public static void record(AppServer server, String table, String json) {
        synchronized (server) {
            server.table(table).add(JsonParser.parseString(json));
        }
    }

    /** A section of the configuration the server serves, to be changed in place. */
    public static JsonObject config(AppServer server, String section) {
        synchronized (server) {
            return server.state.config.getAsJsonObject(section);
        }
    }

    /** Sets how many coins (coin 1) the user holds. */
    public static void setCoins(AppServer server, long userId, long coins) {
        synchronized (server) {
            server.userById(userId).coins.put("1", coins);
        }
    }

    /** Sets the user's level. */
    public static void setLevel(AppServer server, long userId, int level) {
        synchronized (server) {
            server.userById(userId).level = level;
        }
    }

    /** Marks the user's real-name certification passed, as the operators' review does. */
    public static void setCertified(AppServer server, long userId) {
        synchronized (server) {
            server.userById(userId).certified = true;
        }
    }

    /** Sets the user's charm level. */
    public static void setCharmLevel(AppServer server, long userId, int level) {
        synchronized (server) {
            server.userById(userId).charmLvl = level;
        }
    }
}
