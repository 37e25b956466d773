package testing;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        call(app, null, "/api/base/verify", "phone=" + phone);
        JsonObject login = call(app, null, "/api/user/passport/loginByPhoneCode",
                "phone=" + phone + "&code=" + app.waitForSmsCode(phone)).getAsJsonObject("data");
        String token = login.get("token").getAsString();
        call(app, token, "/api/user/mine/updateUserInfo",
                "gender=0&nickName=" + URLEncoder.encode(nickName, StandardCharsets.UTF_8));
        long id = call(app, token, "/api/user/mine/userInfo", "").getAsJsonObject("data").get("userId").getAsLong();
        return new PeerUser(app, id, token, nickName);
    }

    /** A request of this user; returns the whole answer ({code, message, data}). */
    public JsonObject call(String path, String form) throws IOException {
        return call(app, token, path, form);
    }

    /** A request with the given token (null: none); returns the whole answer. */
    public static JsonObject call(AppSession app, String token, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + app.server().getPort() + path)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
