package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.navigation.ActivityNavigator;
import testing.AppSession;

/**
 * Job 78: the invite screen (opened as the Mine tab opens it for a certified user) shows the user's own
 * invitation code from the server, and copying it puts it on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.usersharejob")
public class UserShareJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job78ShowAndCopyInvitationCode() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138078");
            String code = SettingJobTest.serverUser(state, "13800138078").get("inviteCode").getAsString();
            ActivityNavigator.getInstance().openUserShare(main);
            UserShareActivity share = app.follow(UserShareActivity.class);
            TextView codeText = share.findViewById(R.id.tv_my_invitation_code);
            AppSession.waitUntil(() -> codeText.getText().toString()
                    .equals(share.getString(R.string.app_activity_user_share_my_code) + code), "the invitation code is not shown");

            share.findViewById(R.id.tv_copy_invitation).performClick();
            ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(share.getString(R.string.app_mine_copy_text), ShadowToast.getTextOfLatestToast());
        }
    }
}
