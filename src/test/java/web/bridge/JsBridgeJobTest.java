package web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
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
import org.robolectric.shadows.ShadowWebView;

import app.navigation.ActivityNavigator;
import testing.AppSession;

/**
 * Job 95: page scripts call the app through the bridge WebActivity installs. Each call answers only on its own
 * page: the login user on the customer-service page, the token on the withdraw page, customer service from the
 * help page; the same call on another page gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.jsbridge")
public class JsBridgeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job95BridgeAnswersOnItsOwnPagesOnly() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            MainActivity main = app.loginNewUser("13800139501");
            long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();

            ActivityNavigator.getInstance().openWebPage(main, CommonRepository.getInstance().getApiConfigFromLocal().getCustomerService());
            ShadowWebView service = webOf(app.follow(WebActivity.class));
            bridgeOf(service).getLoginUser("{\"callbackId\":1}");
            AppSession.idle();
            String answer = service.getLastEvaluatedJavascript();
            assertTrue(answer, answer.startsWith("hybrid.__onCallNativeCallback('{\"callbackId\":1,\"params\":"));
            assertTrue(answer, answer.replace("\\", "").contains("\"userId\":" + userId + ","));
            bridgeOf(service).getToken("{\"callbackId\":2}");
            AppSession.idle();
            assertEquals(answer, service.getLastEvaluatedJavascript());

            ActivityNavigator.getInstance().openWebPage(main, CommonRepository.getInstance().getApiConfigFromLocal().getWithdrawUrl());
            ShadowWebView withdraw = webOf(app.follow(WebActivity.class));
            bridgeOf(withdraw).getToken("{\"callbackId\":3}");
            AppSession.idle();
            assertEquals("hybrid.__onCallNativeCallback('{\"callbackId\":3,\"params\":\""
                    + SelfRepository.getInstance().getSelfTokenFromLocal() + "\"}')", withdraw.getLastEvaluatedJavascript());
            bridgeOf(withdraw).toService("{\"callbackId\":4}");
            AppSession.idle();
            assertTrue(withdraw.getLastEvaluatedJavascript().contains("\"callbackId\":3"));

            ActivityNavigator.getInstance().openWebPage(main, CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl());
            ShadowWebView help = webOf(app.follow(WebActivity.class));
            assertNull(help.getLastEvaluatedJavascript());
            bridgeOf(help).toService("{\"callbackId\":5}");
            assertEquals(CommonRepository.getInstance().getApiConfigFromLocal().getCustomerService(),
                    app.follow(WebActivity.class).getUrl());
            assertEquals("hybrid.__onCallNativeCallback('{\"callbackId\":5}')", help.getLastEvaluatedJavascript());
        }
    }

    private static ShadowWebView webOf(WebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view));
    }

    private static JsBridge bridgeOf(ShadowWebView web) {
        return (JsBridge) web.getJavascriptInterface("android");
    }
}
