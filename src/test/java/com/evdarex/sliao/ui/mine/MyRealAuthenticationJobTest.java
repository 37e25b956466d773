package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.dialog2.CommonWhiteDialogFragment;
import app.navigation.ActivityNavigator;
import testing.AppSession;

/**
 * Job 76: the real-person certification asks the server for a certify id and runs the face check; the face
 * service here answers "not verified", so the app shows the failure, keeps the screen open for another try,
 * and the user does not become a real person.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.realauthjob")
public class MyRealAuthenticationJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job76FaceCheckNotVerified() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138076");
            ActivityNavigator.getInstance().openMyRealAuthentication(main);
            MyRealAuthenticationActivity auth = app.follow(MyRealAuthenticationActivity.class);

            // The user allows the phone and microphone when the system asks.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
            auth.certifyButton.performClick();
            AppSession.waitUntil(() -> confirmDialog(auth) != null, "the confirm dialog is not shown");
            confirmDialog(auth).confirmButton.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast(
                    auth.getString(R.string.datacenter_authentication_failed)),
                    "the failed face check is not shown");
            AppSession.waitUntil(auth.certifyButton::isEnabled, "the button does not come back for another try");
            assertFalse(auth.isFinishing());
            JsonArray attempts = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").getAsJsonArray("realPersonCertify");
            assertEquals(1, attempts.size());
            assertFalse(SettingJobTest.serverUser(state, "13800138076").get("realPerson").getAsBoolean());
        }
    }

    static CommonWhiteDialogFragment confirmDialog(MyRealAuthenticationActivity auth) {
        for (Fragment f : auth.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonWhiteDialogFragment && ((CommonWhiteDialogFragment) f).confirmButton != null) {
                return (CommonWhiteDialogFragment) f;
            }
        }
        return null;
    }
}
