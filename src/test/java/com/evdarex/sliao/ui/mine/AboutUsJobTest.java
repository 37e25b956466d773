package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppSession;

/**
 * Job 88: About us, opened from the settings hub, shows the app version and opens the user agreement and the
 * privacy policy the server's configuration names in WebActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.aboutusjob")
public class AboutUsJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job88AboutUsOpensAgreementsFromServerConfig() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138088");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_setting).performClick();
            app.follow(SettingActivity.class).mAboutUsLayout.performClick();
            AboutUsActivity about = app.follow(AboutUsActivity.class);
            assertTrue(about.versionText.getText().length() > 0);

            about.userAgreementButton.performClick();
            WebActivity agreement = app.follow(WebActivity.class);
            assertEquals("http://127.0.0.1:18080/web/userAgreement.html", agreement.getUrl());
            about.privacyPolicyButton.performClick();
            assertEquals("http://127.0.0.1:18080/web/privacyPolicy.html", app.follow(WebActivity.class).getUrl());
        }
    }
}
