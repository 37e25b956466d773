package com.evdarex.sliao.ui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.LoginForbiddenDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import app.res.AutoSizeHelper;
import localserver.ServerSeeds;
import testing.AppSession;

/**
 * Job 11: a banned user's login is answered with code 18, the ban's reason and its end time; the login screen
 * shows them in the ban notice, whose confirm button opens the customer-service page. Job 3: a user banned while
 * logged in gets the ban notice on the next start, with the saved token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.loginforbiddenjob")
public class LoginForbiddenJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job11BannedLoginShowsReasonAndEndTimeThenCustomerService() throws Exception {
        Calendar end = Calendar.getInstance();
        end.set(2030, Calendar.MARCH, 5, 8, 9, 10);
        File state = folder.newFile("server-state.json");
        // The server's record of two registered users and of the ban an operator put on the first.
        Files.writeString(state.toPath(), "{\"nextUserId\": 100003, \"users\": [{\"id\": 100001,"
                + " \"phone\": \"13800138011\", \"nickName\": \"晴天少年\", \"gender\": 1, \"imPassword\": \"p\","
                + " \"inviteCode\": \"AB12CD\", \"createdAt\": 1}, {\"id\": 100002, \"phone\": \"13800138012\","
                + " \"nickName\": \"微风旅人\", \"gender\": 1, \"imPassword\": \"p\", \"inviteCode\": \"CD34EF\"}],"
                + " \"tables\": {\"bans\": [{\"userId\": 100001,"
                + " \"reason\": \"发布违规内容\", \"endTime\": " + end.getTimeInMillis() + "}]}}");
        try (AppSession app = AppSession.start(state)) {
            app.enterSmsCode("13800138012");
            app.follow(MainActivity.class);
            // the second is banned while logged in: the next start, with the saved token, shows the ban notice
            ServerSeeds.record(app.server(), "bans", "{\"userId\": 100002, \"reason\": \"骚扰他人\", \"endTime\": 0}");
            AutoSizeHelper.instance = null;
            ShadowDialog.reset();
            Robolectric.buildActivity(SplashActivity.class).setup();
            LoginPhoneAndPasswordActivity login = app.follow(LoginPhoneAndPasswordActivity.class);
            assertEquals("封禁原因：骚扰他人", app.waitForDialog(LoginForbiddenDialog.class).reasonView.getText().toString());
            app.waitForDialog(LoginForbiddenDialog.class).btn_cancel.performClick();

            login.codeLoginTab.performClick();
            login.agreeIcon.performClick();
            login.codePhoneInput.setText("13800138011");
            login.getCodeButton.performClick();
            login.verifyCodeInput.setText(app.waitForSmsCode("13800138011"));

            LoginForbiddenDialog notice = app.waitForDialog(LoginForbiddenDialog.class);
            assertTrue(notice.contentView.getText().toString(),
                    notice.contentView.getText().toString().contains("2030年3月5日 08:09:10"));
            assertEquals("封禁原因：发布违规内容", notice.reasonView.getText().toString());
            notice.btn_confirm.performClick();
            assertEquals("http://127.0.0.1:18080/web/customerService.html", app.follow(WebActivity.class).getUrl());
        }
    }
}
