package com.evdarex.sliao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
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

/** Job 96: the customer-service entry of the Mine tab opens the service page the server's configuration names, and
 * the app records that the service page was opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.customerservice")
public class CustomerServiceHelperJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job96CustomerServiceOpensTheServicePage() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800139601");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_customer).performClick();
            WebActivity service = app.follow(WebActivity.class);

            String serviceUrl = CommonRepository.getInstance().getApiConfigFromLocal().getCustomerService();
            assertTrue(serviceUrl.endsWith("/web/customerService.html"));
            assertEquals(serviceUrl, service.getUrl());
            assertEquals(serviceUrl, shadowOf((WebView) service.findViewById(R.id.web_view)).getLastLoadedUrl());
            assertTrue(MoLiaoRepository.getInstance().isServiceOpened());
        }
    }
}
