package testing;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/**
 * Another user of the stand-in server, signed in over HTTP the way the app does (SMS code, then a profile),
 * so that a test has someone to chat with, or a family member who acts on the server.
 */
public final class PeerUser {
    public final long id;
    public final String token;
    public final String nickName;
    private final AppSession app;

    private PeerUser(AppSession app, long id, String token, String nickName) {
        this.app = app;
        this.id = id;
        this.token = token;
        this.nickName = nickName;
    }

    /** Registers phone on the server with a female profile named nickName. */
    public static PeerUser register(AppSession app, String phone, String nickName) throws IOException {
        String token = HallUsers.register(app, phone, 0, nickName);
        long id = HallUsers.post("/api/user/mine/userInfo", token, "").getAsJsonObject("data").get("userId").getAsLong();
        return new PeerUser(app, id, token, nickName);
    }

    /** A request of this user; returns the whole answer ({code, message, data}). */
    public JsonObject call(String path, String form) throws IOException {
        return HallUsers.post(path, token, form);
    }

    /** Uploads a one-pixel PNG as the app does (an upload address, then a PUT) and makes it this user's portrait. */
    public void uploadPortrait() throws IOException {
        JsonObject up = call("/api/base/uploadUrl", "file=face.png&contentType=image/png").getAsJsonObject("data");
        HttpURLConnection put = (HttpURLConnection) new URL(up.get("url").getAsString()).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        assertEquals(200, put.getResponseCode());
        call("/api/user/mine/updateUserInfo", "portrait=" + up.get("path").getAsString());
    }

    /** Whether a message holding text has reached this user through the IM service (its whole history). */
    public boolean received(String text) {
        try {
            return call("/sys/im/sync", "since=0").toString().contains(text);
        } catch (IOException e) {
            return false;
        }
    }
}
