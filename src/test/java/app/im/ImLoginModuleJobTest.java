package app.im;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppSession;
import testing.HallUsers;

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
            JsonObject loginInfo = HallUsers.post("/api/chat/loginInfo", token, "").getAsJsonObject("data");
            AppSession.waitUntil(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED,
                    "the IM is not logged in");
            assertEquals(loginInfo.get("chatId").getAsString(), V2TIMManager.getInstance().getLoginUser());
        }
    }
}
