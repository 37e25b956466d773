package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.dialog.ShareDialog;
import app.dialog2.BindCodeDialog;
import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.PeerUser;

/**
 * Job 78: the invite screen (opened as the Mine tab opens it for a certified user) shows the user's own
 * invitation code from the server, and copying it puts it on the clipboard; a user without an inviter gets the bind
 * entry (绑定邀请人), whose dialog binds another user's code; the share dialog's picture (what 保存
 * saves) holds the image and the QR code of the invite link, drawn as a phone would (real graphics, 3 px a dp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.usersharejob", qualifiers = "xxhdpi")
public class UserShareJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job78ShowAndCopyInvitationCode() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            // The server answers from this JVM: a stall of the machine (a busy CPU, a collection) stalls it too, and
            // the QR, whose request Glide gives up after its 2.5 s read timeout, would never come. The device's
            // Glide waits for an answer as long as this test does (the app's own module still applies its options).
            Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder().setDefaultRequestOptions(new RequestOptions().timeout((int) AppSession.TIMEOUT_MS)));
            MainActivity main = app.loginNewUser("13800138078");
            String code = SettingJobTest.serverUser(state, "13800138078").get("inviteCode").getAsString();
            ActivityNavigator.getInstance().openUserShare(main);
            UserShareActivity share = app.follow(UserShareActivity.class);
            TextView codeText = share.findViewById(R.id.tv_my_invitation_code);
            AppSession.waitUntil(() -> codeText.getText().toString()
                    .equals(share.getString(R.string.app_activity_user_share_my_code) + code), "the invitation code is not shown");

            // the bind entry: hidden by the layout, shown (with its click) for a user the server says has no inviter
            assertEquals(View.GONE, View.inflate(share, R.layout.app_activity_user_share, null)
                    .findViewById(R.id.tv_bind_parent).getVisibility());
            View bindParent = share.findViewById(R.id.tv_bind_parent);
            assertEquals(View.VISIBLE, bindParent.getVisibility());
            bindParent.performClick();
            AppSession.idle();
            BindCodeDialog bind = (BindCodeDialog) share.getSupportFragmentManager().findFragmentByTag("BindCodeDialogA");
            assertTrue(bind.getDialog().isShowing());
            PeerUser inviter = PeerUser.register(app, "13800138178", "邀请人");
            bind.codeInput.setText(SettingJobTest.serverUser(state, "13800138178").get("inviteCode").getAsString());
            bind.confirmButton.performClick();
            AppSession.waitUntil(() -> bindParent.getVisibility() == View.GONE, "the bind entry stays after the binding");
            assertEquals(inviter.id, SettingJobTest.serverUser(state, "13800138078").get("invitedBy").getAsLong());

            share.findViewById(R.id.tv_copy_invitation).performClick();
            ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(share.getString(R.string.app_mine_copy_text), ShadowToast.getTextOfLatestToast());

            // the reward rank, with no rewards on the server, shows its empty state (with the retry link)
            share.findViewById(R.id.tv_table3).performClick();
            View empty = share.shareFragments.get(2).emptyView;
            AppSession.waitUntil(empty::isShown, "the reward rank without rewards shows no empty state");

            share.findViewById(R.id.iv_invite_friends).performClick();
            AppSession.idle();
            ShareDialog dialog = (ShareDialog) share.getSupportFragmentManager().findFragmentByTag(UserShareActivity.INVITATION_SHARE_TAG);
            View picture = dialog.getDialog().findViewById(R.id.ll_share_img);
            String link = CommonRepository.getInstance().getServerConfigFromLocal().getData().getShareUrl() + "?code=" + code;
            AppSession.waitUntil(() -> link.equals(qrCodeIn(picture)), "the share picture shows no QR code of " + link);
            AppSession.waitUntil(() -> picture.findViewById(R.id.share_img).isShown(), "the share picture shows no image");
        }
    }

    /** The text of the QR code the view shows when drawn, or null. */
    private static String qrCodeIn(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return RechargeJobTest.qrCodeIn(bitmap);
    }
}
