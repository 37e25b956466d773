package com.evdarex.sliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.res.AutoSizeHelper;
import testing.AppSession;

/**
 * The program starts as Android would (the real Application, then SplashActivity), against the
 * stand-in server on loopback that src/main/assets/local_config.json names. Jobs 1, 3 and 5: the privacy
 * dialog, once agreed, leads to the login screen; a new user logs in with a phone number and the SMS code the
 * server printed, fills the first-login profile and reaches MainActivity with its tabs; the saved token then
 * leads straight to MainActivity on the next start.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named is empty), so the singletons start as in a new process.
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.start")
public class StartPathTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void privacyThenPhoneCodeLoginThenProfileThenMainAndSavedTokenOnNextStart() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            // First start: the privacy dialog, the login screen, the SMS code the server printed, the
            // first-login profile of a new user, then the main screen with its tabs.
            assertTabs(app.loginNewUser("13800138000"));
            String token = SelfRepository.getInstance().getSelfTokenFromLocal();
            assertNotNull(token);
            assertFalse(token.isEmpty());

            // Next start: a new launch of the process keeps only what was saved; with the saved token the
            // launcher goes straight to MainActivity, without the privacy dialog or the login screen.
            AutoSizeHelper.instance = null;
            ShadowDialog.reset();
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertTabs(app.follow(MainActivity.class));
            assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        }
    }

    private static void assertTabs(MainActivity main) {
        Activity a = main;
        assertEquals(a.getString(R.string.app_main_tab_home),
                ((TextView) a.findViewById(R.id.tv_main_tab_home)).getText().toString());
        assertNotNull(a.findViewById(R.id.fl_main_tab_dynamic));
        assertNotNull(a.findViewById(R.id.fl_main_tab_message));
        assertNotNull(a.findViewById(R.id.fl_main_tab_mine));
    }
}
