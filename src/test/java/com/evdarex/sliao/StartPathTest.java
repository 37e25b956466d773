package com.evdarex.sliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneAndPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.xinuo.qiyu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res.AutoSizeHelper;
import localserver.AppServer;

/**
 * Issue 20: the program starts as Android would (the real Application, then SplashActivity), against the
 * stand-in server on loopback that src/main/assets/local_config.json names. Jobs 1, 3 and 5: the privacy
 * dialog, once agreed, leads to the login screen; a new user logs in with a phone number and the SMS code the
 * server printed, fills the first-login profile and reaches MainActivity with its tabs; the saved token then
 * leads straight to MainActivity on the next start.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named is empty), so the singletons start as in a new process.
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.start")
public class StartPathTest {
    private static final String PHONE = "13800138000";
    private static final long TIMEOUT_MS = 30_000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppServer server;
    private PrintStream originalOut;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(18080, folder.newFile("server-state.json"));
        originalOut = System.out;
        System.setOut(new PrintStream(new TeeStream(originalOut, printed), true, "UTF-8"));
    }

    @After
    public void stopServer() {
        System.setOut(originalOut);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void privacyThenPhoneCodeLoginThenProfileThenMainAndSavedTokenOnNextStart() {
        // First start: no agreement yet, so the privacy dialog shows.
        Robolectric.buildActivity(SplashActivity.class).setup();
        PrivacyPolicyDialog privacy = waitForDialog(PrivacyPolicyDialog.class);
        privacy.confirmButton.performClick();

        // Agreed: config from the stand-in server, no saved token, so the login screen opens.
        LoginPhoneAndPasswordActivity login = follow(LoginPhoneAndPasswordActivity.class);
        login.codeLoginTab.performClick();
        login.agreeIcon.performClick();
        login.codePhoneInput.setText(PHONE);
        login.getCodeButton.performClick();
        String code = waitForSmsCode();
        login.verifyCodeInput.setText(code);
        login.codeLoginButton.performClick();

        // A new user has no sex yet, so the first-login profile opens.
        LoginSetSexActivity profile = follow(LoginSetSexActivity.class);
        profile.sexGroup.check(R.id.btn_male);
        profile.nicknameInput.setText("晴天少年");
        profile.findViewById(R.id.btn_confirm).performClick();

        MainActivity main = follow(MainActivity.class);
        assertTabs(main);
        String token = SelfRepository.getInstance().getSelfTokenFromLocal();
        assertNotNull(token);
        assertFalse(token.isEmpty());

        // Next start: a new launch of the process keeps only what was saved; with the saved token the
        // launcher goes straight to MainActivity, without the privacy dialog or the login screen.
        AutoSizeHelper.instance = null;
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity again = follow(MainActivity.class);
        assertTabs(again);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
    }

    private static void assertTabs(MainActivity main) {
        Activity a = main;
        assertEquals(a.getString(R.string.app_main_tab_home),
                ((TextView) a.findViewById(R.id.tv_main_tab_home)).getText().toString());
        assertNotNull(a.findViewById(R.id.fl_main_tab_dynamic));
        assertNotNull(a.findViewById(R.id.fl_main_tab_message));
        assertNotNull(a.findViewById(R.id.fl_main_tab_mine));
    }

    /** Waits for the next activity the app starts to be of the given class, and brings it up. */
    private <T extends Activity> T follow(Class<T> target) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                return Robolectric.buildActivity(target, next).setup().get();
            }
        }
        fail("no start of " + target.getSimpleName());
        return null;
    }

    private <T extends Dialog> T waitForDialog(Class<T> type) {
        waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(),
                type.getSimpleName() + " not shown");
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private String waitForSmsCode() {
        Pattern p = Pattern.compile("SMS code for " + PHONE + ": (\\d+)");
        String[] found = new String[1];
        waitUntil(() -> {
            Matcher m = p.matcher(new String(printed.toByteArray(), StandardCharsets.UTF_8));
            if (m.find()) {
                found[0] = m.group(1);
            }
            return found[0] != null;
        }, "the server printed no SMS code");
        return found[0];
    }

    private static void waitUntil(BooleanSupplier condition, String message) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail(message);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static final class TeeStream extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
