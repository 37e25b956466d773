package testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Other users of the stand-in server, registered the way a second phone would: SMS code, login, first-login
 * profile, through the server's own routes. And the look-ups the home/hall job tests make on the screen.
 */
public final class HallUsers {
    private HallUsers() {
    }

    /** Registers a user with a finished profile and returns its token; the server gives it the next user id. */
    public static String register(AppSession app, String phone, int gender, String nickName) throws IOException {
        call("/api/base/verify", null, "phone=" + phone);
        String code = app.waitForSmsCode(phone);
        String token = call("/api/user/passport/loginByPhoneCode", null, "phone=" + phone + "&code=" + code)
                .getAsJsonObject("data").get("token").getAsString();
        call("/api/user/mine/updateUserInfo", token, "gender=" + gender + "&nickName="
                + URLEncoder.encode(nickName, "UTF-8") + "&birthday=" + 631152000000L);
        return token;
    }

    /** Posts a form to the server as the user of token, and returns the answer's envelope. */
    public static JsonObject call(String path, String token, String form) throws IOException {
        JsonObject o = post(path, token, form);
        if (o.get("code").getAsInt() != 0) {
            throw new IOException(path + ": " + o);
        }
        return o;
    }

    /** Posts a form to the server as the user of token (null: none), and returns the answer whatever its code. */
    public static JsonObject post(String path, String token, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + 18080 + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("authorization", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Waits for condition as {@link AppSession#waitUntil} does, moving the main looper's clock on meanwhile, so that
     * the delayed steps of the screens (pull-to-refresh animations, throttled clicks) run.
     */
    public static void waitUntil(BooleanSupplier condition, String message) {
        AppSession.waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        }, message);
    }

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
