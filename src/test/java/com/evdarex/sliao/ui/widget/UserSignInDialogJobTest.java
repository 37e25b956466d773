package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 18: on the main screen the daily sign-in dialog comes up by itself (after the new-user gift bag); signing
 * records the first day of the
 * cycle on the server, adds that day's reward to the user's diamonds and shows the success dialog with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.signjob")
public class UserSignInDialogJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job18_dailySignInFromTheMainScreen() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            app.loginNewUser("13800138000");
            // the launch chain: the new-user gift bag (claimed: 100 diamonds), then the sign-in
            app.waitForDialog(NewUserGiftBagDialog.class).confirmButton.performClick();
            HallUsers.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UserSignInDialog
                    && ((UserSignInDialog) ShadowDialog.getLatestDialog()).signButton.isShown(), "no sign-in dialog");
            UserSignInDialog dialog = (UserSignInDialog) ShadowDialog.getLatestDialog();

            dialog.signButton.performClick();

            HallUsers.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UserSignSuccessDialog
                    && ShadowDialog.getLatestDialog().isShowing(), "no sign-in success dialog");
            assertEquals("钻石x10", ((UserSignSuccessDialog) ShadowDialog.getLatestDialog()).rewardNum);
            JsonObject saved = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray signs = saved.getAsJsonObject("tables").getAsJsonArray("signs");
            assertEquals(1, signs.size());
            JsonObject sign = signs.get(0).getAsJsonObject();
            assertEquals(1, sign.get("count").getAsInt());
            // the reward is in the wallet
            assertEquals(110, saved.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("coins").get("1").getAsLong());
        }
    }
}
