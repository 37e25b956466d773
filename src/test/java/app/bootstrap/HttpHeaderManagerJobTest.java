package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evdarex.sliao.VoiceSocialApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.AppSession;

/**
 * Job 102: once the privacy policy is agreed, the app's requests carry the device headers (machine code, package
 * id, Android id); the server keeps those of the install activation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.httpheaders")
public class HttpHeaderManagerJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job102RequestsCarryTheDeviceHeaders() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            app.loginNewUser("13800130201");
            // the activation goes out on a timer thread of its own, apart from the login
            AppSession.waitUntil(() -> !activations(state).isEmpty(), "no activation reached the server");
        }
        JsonArray activations = activations(state);
        assertFalse("no activation reached the server", activations.isEmpty());
        JsonObject headers = activations.get(0).getAsJsonObject();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), headers.get("pkid").getAsString());
        assertTrue(headers.toString(), headers.has("machinecode") && !headers.get("machinecode").getAsString().isEmpty());
        assertEquals("a1b2c3d4e5f60718", headers.get("androidid").getAsString());
    }

    static JsonArray activations(File state) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("activations");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
