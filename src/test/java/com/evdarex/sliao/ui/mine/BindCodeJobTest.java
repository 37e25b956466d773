package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import testing.AppSession;

/**
 * Job 79: the bind screen (opened as the share screen's "bind" opens it) refuses a code no user holds, binds
 * the inviter whose code is entered, and on the next visit shows the bound inviter with nothing to submit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.bindcodejob")
public class BindCodeJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job79BindInviter() throws Exception {
        File state = folder.newFile("server-state.json");
        // A registered user whose invitation code is 660001.
        Files.writeString(state.toPath(), "{\"nextUserId\": 100002, \"users\": [{\"id\": 100001,"
                + " \"phone\": \"13900000079\", \"nickName\": \"邀请人\", \"gender\": 0, \"imPassword\": \"p\","
                + " \"inviteCode\": \"660001\", \"createdAt\": 1}]}");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138079");
            ActivityNavigator.getInstance().openBindCode(main);
            BindCodeActivity bind = app.follow(BindCodeActivity.class);
            EditText code = bind.findViewById(R.id.et_real_name);
            View submit = bind.findViewById(R.id.btn_next);

            code.setText("123456");
            submit.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast("邀请码无效"), "a wrong code is not refused");
            assertFalse(SettingJobTest.serverUser(state, "13800138079").has("invitedBy"));

            code.setText("660001");
            submit.performClick();
            AppSession.waitUntil(() -> ShadowToast.showedToast("操作成功!"), "the inviter is not bound");
            assertEquals(100001, SettingJobTest.serverUser(state, "13800138079").get("invitedBy").getAsLong());

            ActivityNavigator.getInstance().openBindCode(main);
            BindCodeActivity again = app.follow(BindCodeActivity.class);
            AppSession.waitUntil(() -> "100001".equals(((EditText) again.findViewById(R.id.et_real_name)).getText().toString()),
                    "the bound inviter is not shown");
            assertEquals(View.GONE, again.findViewById(R.id.btn_next).getVisibility());
        }
    }
}
