package com.evdarex.sliao.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepositoryJobTest.Broker;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoApplyDialog;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyJobTest;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import app.beauty.BeautyInitializer;
import app.resource.MaterialDownloader;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 50: the server recommends a video call with another user (the operators' push 1001008 of the recommended
 * call, over MQTT); the dialog shows that user, and the user's accept applies for the call on the server
 * (/api/chat/call/apply/video with the recommendation's notifyId) and opens the call room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.recommendvideocalljob")
public class RecommendVideoCallManagerJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job50RecommendedVideoCallAccepted() throws Exception {
        File state = folder.newFile("server-state.json");
        try (Broker broker = Broker.start(); AppSession app = AppSession.start(broker.serverStateFile(state))) {
            PeerUser host = PeerUser.register(app, "13900000050", "推荐的人");
            app.loginNewUser("13800138050");
            long self = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            AppSession.grantCallPermissions();
            AppSession.waitUntil(() -> MaterialDownloader.getInstance().areVideoResourcesReady()
                    && BeautyInitializer.isReady(), "the video engines were not downloaded and set up");
            broker.waitForSubscription("local/local/user/" + self);
            // the ringtone (a looped raw resource) is only noted, as in VideoAndVoiceApplyJobTest: the emulated
            // player knows no duration of a raw resource, and would loop it at once without end
            VideoAndVoiceApplyJobTest ringtones = new VideoAndVoiceApplyJobTest();
            ringtones.noteRingtones();

            // a recommended call order (1001009): its line says that the call is answered when the countdown ends
            String order = "{\"callId\": 9, \"type\": 2, \"countdown\": 3000, \"endTime\": "
                    + (System.currentTimeMillis() + 30000) + ", \"user\": {\"userId\": " + host.id + "}}";
            HallUsers.call("/sys/operator/push", null, "userId=" + self + "&type=1001009&data="
                    + URLEncoder.encode(order, "UTF-8"));
            RecommendVideoApplyDialog apply = app.waitForDialog(RecommendVideoApplyDialog.class);
            assertTrue(((TextView) apply.findViewById(R.id.tv_tip)).getText().toString().matches("\\d秒后自动接听"));
            AppSession.waitUntil(() -> !apply.isShowing(), "the recommended call order did not end");

            String data = "{\"notifyId\": 5001, \"endTime\": " + (System.currentTimeMillis() + 30000)
                    + ", \"user\": {\"userId\": " + host.id + ", \"nickName\": \"推荐的人\"}}";
            HallUsers.call("/sys/operator/push", null, "userId=" + self + "&type=1001008&data="
                    + URLEncoder.encode(data, "UTF-8"));
            RecommendVideoCallDialog dialog = app.waitForDialog(RecommendVideoCallDialog.class);
            AppSession.waitUntil(() -> dialog.isShowing()
                    && "推荐的人".contentEquals(((TextView) dialog.findViewById(R.id.tv_user_name)).getText()),
                    "the recommended user is not shown");

            assertEquals(1, ringtones.ringing.size());
            VideoAndVoiceApplyJobTest.assertInWindow(dialog, R.id.tv_user_name, R.id.btn_cancel, R.id.btn_confirm);
            dialog.findViewById(R.id.btn_confirm).performClick();
            app.follow(CallVideoRoomActivity.class);
            JsonObject call = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").getAsJsonArray("calls").get(0).getAsJsonObject();
            assertEquals(5001, call.get("notifyId").getAsLong());
            assertEquals(self, call.get("fromUserId").getAsLong());
            assertEquals(host.id, call.get("toUserId").getAsLong());
        }
    }
}
