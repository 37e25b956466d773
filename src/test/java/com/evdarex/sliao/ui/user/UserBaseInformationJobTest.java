package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 23: the detailed profile shows what the other user saved: nickname, sex, job and inner monologue (and no
 * hometown, which they never set).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.userbaseinfojob")
public class UserBaseInformationJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job23_detailedProfileShowsTheUsersSavedFields() throws Exception {
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            String token = HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            HallUsers.call("/api/user/mine/updateUserInfo", token, "job=" + URLEncoder.encode("设计师", "UTF-8")
                    + "&sign=" + URLEncoder.encode("喜欢旅行和猫", "UTF-8"));
            MainActivity main = app.loginNewUser("13800138000");
            ActivityNavigator.getInstance().openUserBaseInformation(main, 100001L);
            UserBaseInformationActivity info = app.follow(UserBaseInformationActivity.class);
            TextView nickname = info.findViewById(R.id.tv_nickname);
            AppSession.waitUntil(() -> "小雨姑娘".equals(nickname.getText().toString()), "the profile is not loaded");
            assertEquals(info.getString(R.string.app_common_female),
                    ((TextView) info.findViewById(R.id.tv_gender)).getText().toString());
            assertEquals("设计师", ((TextView) info.findViewById(R.id.tv_occupation)).getText().toString());
            assertEquals("喜欢旅行和猫", ((TextView) info.findViewById(R.id.tv_inner_monologue)).getText().toString());
            // a hometown never set is served as none: the field keeps its 未填写
            assertEquals("未填写", ((TextView) info.findViewById(R.id.tv_hometown)).getText().toString());
        }
    }
}
