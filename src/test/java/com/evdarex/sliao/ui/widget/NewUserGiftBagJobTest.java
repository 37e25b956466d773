package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.VoiceSocialApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.AppServer;
import testing.AppSession;

/**
 * Job 59: the new-user gift bag. With the server's register activity open, the main screen shows the gift bag
 * after login with its reward; claimed, the server adds the reward to the user's diamonds (coin 1) and records
 * the award, and the dialog closes with the success message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs59gift")
public class NewUserGiftBagJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job59NewUserGiftBagShownAfterLoginAndClaimed() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            configure(app.server(), "register",
                    "{\"open\": true, \"image\": \"\", \"rewards\": [{\"id\": 1, \"num\": 100}]}");
            app.loginNewUser("13800138059");

            NewUserGiftBagDialog dialog = app.waitForDialog(NewUserGiftBagDialog.class);
            assertEquals("100钻石", dialog.rewardView.getText().toString());
            dialog.confirmButton.performClick();

            AppSession.waitUntil(() -> !dialog.isShowing(), "the gift bag stayed open");
            assertTrue(ShadowToast.showedToast("领取成功"));
            JsonObject saved = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject user = saved.getAsJsonArray("users").get(0).getAsJsonObject();
            assertEquals(100, user.getAsJsonObject("coins").get("1").getAsLong());
            JsonArray awards = saved.getAsJsonObject("tables").getAsJsonArray("register_awards");
            assertEquals(1, awards.size());
            assertEquals(user.get("id").getAsLong(), awards.get(0).getAsJsonObject().get("userId").getAsLong());
        }
    }

    /** Puts a section into the configuration the server serves. */
    static void configure(AppServer server, String section, String json) throws Exception {
        synchronized (server) {
            Field stateField = AppServer.class.getDeclaredField("state");
            stateField.setAccessible(true);
            Object st = stateField.get(server);
            Field config = st.getClass().getDeclaredField("config");
            config.setAccessible(true);
            ((JsonObject) config.get(st)).add(section, JsonParser.parseString(json));
        }
    }
}
