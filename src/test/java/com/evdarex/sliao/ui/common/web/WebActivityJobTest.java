package com.evdarex.sliao.ui.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import testing.AppSession;

/**
 * Job 94: an in-app web page. WebActivity loads the URL it is given (here the help page the server's
 * configuration names, which the server serves from its web folder), shows the opener's title, and its return
 * button closes the screen on the first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.webactivity")
public class WebActivityJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job94WebPageLoadsTheGivenUrl() throws Exception {
        File web = folder.newFolder("web");
        Files.write(new File(web, "help.html").toPath(), "<html><title>帮助</title>帮助中心</html>".getBytes(StandardCharsets.UTF_8));
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800139401");
            String helpUrl = CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl();
            ActivityNavigator.getInstance().openWeb(main, helpUrl, "帮助");
            WebActivity page = app.follow(WebActivity.class);

            WebView webView = page.findViewById(R.id.web_view);
            assertEquals(helpUrl, shadowOf(webView).getLastLoadedUrl());
            assertEquals("帮助", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            try (InputStream in = new URL(helpUrl).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("帮助中心"));
            }

            page.findViewById(R.id.iv_return).performClick();
            AppSession.idle();
            assertTrue(page.isFinishing());
        }
    }
}
