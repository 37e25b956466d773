package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonDarkDialog;
import com.google.gson.JsonObject;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import app.dialog2.InputDialog;
import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 28: the per-user chat settings: give the user a remark, hide one's online state from the user, then put
 * the user on the block list, whose messages the IM service then refuses (20007, which the app shows as 对方已将你拉黑).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.userchateditjob")
public class UserChatEditJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job28_setARemarkHideOnlineStateThenBlockTheUser() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            String peer = HallUsers.register(app, "13900000001", 0, "小雨姑娘");
            // the row that hides one's online state from a user shows to women only
            MainActivity main = app.loginNewUser("13800138000", R.id.btn_female);
            ActivityNavigator.getInstance().openUserChatEdit(main, 100001L);
            ActivityController<UserChatEditActivity> screen = app.followController(UserChatEditActivity.class);
            UserChatEditActivity edit = screen.get();
            TextView nickname = edit.findViewById(R.id.tv_edit_user_nick_name);
            AppSession.waitUntil(() -> "小雨姑娘".equals(nickname.getText().toString()), "the settings show no user");
            // the remark loads apart from the profile: wait for the server's (empty) remark before setting one
            TextView remark = edit.findViewById(R.id.tv_edit_beishu);
            AppSession.waitUntil(() -> remark.getText().length() == 0, "the settings do not show the (empty) remark");

            edit.findViewById(R.id.ll_beizhu).performClick();
            AppSession.waitUntil(() -> edit.getSupportFragmentManager().findFragmentByTag("MyInputDialog1") != null,
                    "no remark dialog");
            InputDialog input = (InputDialog) edit.getSupportFragmentManager().findFragmentByTag("MyInputDialog1");
            AppSession.idle();
            input.codeInput.setText("老同学");
            input.confirmButton.performClick();
            AppSession.waitUntil(() -> "老同学".equals(remark.getText().toString()), "the remark is not shown");
            JsonObject saved = FansFollowJobTest.table(state, "remarks").get(0).getAsJsonObject();
            assertEquals("老同学", saved.get("remark").getAsString());
            assertEquals(100001L, saved.get("targetId").getAsLong());

            // turning the phone rebuilds the screen from its saved state: it still edits the same user
            UserChatEditActivity turned = screen.recreate().get();
            TextView turnedName = turned.findViewById(R.id.tv_edit_user_nick_name);
            AppSession.waitUntil(() -> "小雨姑娘".equals(turnedName.getText().toString()), "the rebuilt settings show no user");

            AppSession.waitUntil(() -> online(peer), "the user does not read online to 小雨姑娘");
            turned.findViewById(R.id.ll_yingsheng).performClick();
            app.waitForDialog(CommonDarkDialog.class).findViewById(R.id.btn_confirm).performClick();
            AppSession.waitUntil(() -> FansFollowJobTest.table(state, "hidden").size() == 1,
                    "hiding the online state did not reach the server");
            assertFalse("the user still reads online to the one she hid from", online(peer));

            turned.findViewById(R.id.ll_lahei).performClick();
            app.waitForDialog(CommonDarkDialog.class).findViewById(R.id.btn_confirm).performClick();
            AppSession.waitUntil(() -> FansFollowJobTest.table(state, "blocks").size() == 1,
                    "the block did not reach the server");
            assertEquals(100001L, FansFollowJobTest.table(state, "blocks").get(0).getAsJsonObject()
                    .get("targetId").getAsLong());
            String account = IDConverterUtil.getIMIdByUserId(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
            assertEquals(20007, HallUsers.post("/sys/im/v4/openim/sendmsg", peer, "{\"To_Account\": \"" + account
                    + "\", \"MsgBody\": [{\"MsgType\": \"TIMTextElem\", \"MsgContent\": {\"Text\": \"为什么拉黑我\"}}]}")
                    .get("code").getAsInt());
        }
    }

    /** Whether the app's user (100002) reads online to the user of token. */
    private static boolean online(String token) {
        try {
            return HallUsers.call("/api/online/state", token, "userIds=100002").getAsJsonObject("data")
                    .getAsJsonArray("onlines").get(0).getAsJsonObject().get("online").getAsBoolean();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
