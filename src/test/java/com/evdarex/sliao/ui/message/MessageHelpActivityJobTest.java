package com.evdarex.sliao.ui.message;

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

import app.navigation.ActivityNavigator;
import testing.HallUsers;
import testing.AppSession;

/**
 * Job 44: the message help screen shows its message page, and the customer-service key of the message tab opens
 * the customer-service page that the server's configuration names, in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsD.messagehelp",
        qualifiers = "w411dp-h891dp")
public class MessageHelpActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job44_helpEntryAndCustomerServicePage() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800138000");
            MessageFragmentJobTest.openMessageTab(main);
            ActivityNavigator.getInstance().openMessageHelp(main);
            MessageHelpActivity help = app.follow(MessageHelpActivity.class);
            HallUsers.waitUntil(() -> help.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof MessageHelpFragment && f.isResumed()), "the help page is not shown");
            help.finish();

            main.findViewById(R.id.ll_kefu_right).performClick();
            WebActivity web = app.follow(WebActivity.class);
            assertTrue(web.getUrl(), web.getUrl().endsWith(":" + app.server().getPort() + "/web/customerService.html"));
        }
    }
}
