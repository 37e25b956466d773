package app.im;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testing.AppSession;

/**
 * Job 100: after the login the app signs in to the IM with the chat id and password the server gives
 * (/api/chat/loginInfo).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.imlogin")
public class ImLoginModuleJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job100ImSignsInWithTheServersChatId() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            app.loginNewUser("13800130001");
            String token = SelfRepository.getInstance().getSelfTokenFromLocal();
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + app.server().getPort()
                    + "/api/chat/loginInfo").openConnection();
            c.setRequestProperty("Authorization", token);
            JsonObject loginInfo;
            try (InputStream in = c.getInputStream()) {
                loginInfo = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("data");
            }
            AppSession.waitUntil(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED,
                    "the IM is not logged in");
            assertEquals(loginInfo.get("chatId").getAsString(), V2TIMManager.getInstance().getLoginUser());
        }
    }
}
