package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.widget.WechatInvitedDialog;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.dragsort.WechatDialogs;
import com.evdarex.sliao.ui.user.UserHomeJobTest;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 30, a user who has set no WeChat contact: the dialog invites the user to set one; once invited, the next
 * look shows that the invitation was sent and offers a video call meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.wechatinvitejob")
public class WechatInviteJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job30_inviteAUserWithoutWechatToSetOne() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            MainActivity main = app.loginNewUser("13800138000");
            UserHomeActivity home = UserHomeJobTest.openHomeOfFirstUser(app, main, "小雨姑娘");

            WechatDialogs.loadWechatView(home, 100001L);
            WechatTipDialog invite = app.waitForDialog(WechatTipDialog.class);
            invite.findViewById(R.id.btn_confirm).performClick();
            String sent = home.getString(R.string.app_wechat_invite_success);
            AppSession.waitUntil(() -> ShadowToast.showedToast(sent), "the invitation is not confirmed");
            assertFalse(invite.isShowing());
            assertEquals(100001L, WechatTipDialogJobTest.table(state, "wechat_invites").get(0).getAsJsonObject()
                    .get("targetId").getAsLong());

            WechatDialogs.loadWechatView(home, 100001L);
            WechatInvitedDialog invited = app.waitForDialog(WechatInvitedDialog.class);
            // It says the invitation is out and its button names the video call it starts (apply/video/variable).
            assertEquals("已邀请TA填写微信，先和TA视频聊聊吧",
                    ((TextView) ((ViewGroup) invited.confirmView.getParent()).getChildAt(0)).getText().toString());
            assertEquals("视频通话", ((TextView) invited.confirmView.getChildAt(0)).getText().toString());
        }
    }
}
