package com.evdarex.sliao.ui.verify;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.evdarex.uikit.dialog.CommonLoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.util2.CommonUtils;
import testing.AppSession;

/**
 * Job 4: a user who set a password earlier (the server holds what /api/user/mine/setPassword received) logs
 * in on the password tab; a wrong password is refused with the server's message and leaves the user there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.passwordloginjob")
public class PasswordLoginJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job4LoginOnPasswordTab() throws Exception {
        File state = folder.newFile("server-state.json");
        Files.writeString(state.toPath(), "{\"nextUserId\": 100002, \"users\": [{\"id\": 100001,"
                + " \"phone\": \"13800138004\", \"password\": \"" + CommonUtils.normalizeKey("secret2024") + "\","
                + " \"nickName\": \"晴天少年\", \"gender\": 1, \"imPassword\": \"p\", \"inviteCode\": \"AB12CD\","
                + " \"createdAt\": 1}]}");
        try (AppSession app = AppSession.start(state)) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            app.waitForDialog(PrivacyPolicyDialog.class).confirmButton.performClick();
            LoginPhoneAndPasswordActivity login = app.follow(LoginPhoneAndPasswordActivity.class);
            login.passwordLoginTab.performClick();
            login.agreeIcon.performClick();
            login.passwordPhoneInput.setText("13800138004");
            login.passwordInput.setText("secret2025");
            login.passwordLoginButton.performClick();
            // the loading box, once it shows (after its delay), lies in the middle of its screen-wide window
            CommonLoadingDialog loading = (CommonLoadingDialog) ShadowDialog.getLatestDialog();
            loading.showContainer();
            ViewGroup screen = (ViewGroup) loading.getWindow().getDecorView();
            DisplayMetrics m = screen.getResources().getDisplayMetrics();
            screen.measure(MeasureSpec.makeMeasureSpec(m.widthPixels, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(m.heightPixels, MeasureSpec.EXACTLY));
            screen.layout(0, 0, m.widthPixels, m.heightPixels);
            Rect box = new Rect(0, 0, loading.loadingContainer.getWidth(), loading.loadingContainer.getHeight());
            screen.offsetDescendantRectToMyCoords(loading.loadingContainer, box);
            assertEquals(m.widthPixels / 2, box.centerX());
            assertEquals(m.heightPixels / 2, box.centerY());
            AppSession.waitUntil(() -> ShadowToast.showedToast("手机号或密码错误"),
                    "a wrong password was not refused");
            login.passwordInput.setText("secret2024");
            login.passwordLoginButton.performClick();
            app.follow(MainActivity.class);
            assertEquals(0, login.tabState);
        }
    }
}
