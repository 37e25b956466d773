package com.evdarex.sliao.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.notification.LocalNotificationActivity;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyJobTest;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import testing.AppSession;
import testing.HallUsers;

/**
 * Job 98: a call to the user while the app is in the background shows the call order's notification; it goes when
 * the caller cancels, and a tap on the next one brings the app back with the answer dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.callordernotificationjob")
public class CallOrderNotificationJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job98IncomingCallInTheBackgroundIsNotified() throws Exception {
        File state = folder.newFile("server-state.json");
        Files.writeString(state.toPath(), "{\"nextUserId\": 100002, \"nextId\": 1, \"users\": [{\"id\": 100001,"
                + " \"phone\": \"13800138980\", \"token\": \"caller-token\", \"nickName\": \"来电的人\", \"gender\": 0}]}");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138098");
            AppSession.grantCallPermissions();
            new VideoAndVoiceApplyJobTest().noteRingtones();
            AppSession.waitUntil(() -> VerifyRepository.getInstance().getUserMQTTOffline() != null
                    && VerifyRepository.getInstance().getUserMQTTOffline().isConnected(), "no MQTT connection");
            // home: the screens stop and, as the system does, the main screen's window is hidden
            Instrumentation phone = new Instrumentation();
            for (Activity activity : ActivityUtils.getActivityList()) {
                phone.callActivityOnStop(activity);
            }
            main.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            String call = "userId=" + SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() + "&type=1";

            long callId = HallUsers.call("/api/chat/call/apply", "caller-token", call).getAsJsonObject("data").get("callId").getAsLong();
            AppSession.waitUntil(() -> callNotification() != null, "no notification of the call");
            assertEquals("来电的人", String.valueOf(callNotification().extras.getCharSequence(Notification.EXTRA_TITLE)));
            HallUsers.call("/api/chat/call/cancel", "caller-token", "callId=" + callId);
            AppSession.waitUntil(() -> callNotification() == null, "the notification stayed after the caller cancelled");

            HallUsers.call("/api/chat/call/apply", "caller-token", call);
            AppSession.waitUntil(() -> callNotification() != null, "no notification of the second call");
            assertFalse(ShadowDialog.getLatestDialog() instanceof VideoAndVoiceApplyDialog);
            callNotification().contentIntent.send();
            app.follow(LocalNotificationActivity.class);
            // the notification's screen ends at once, and the main screen comes back
            main.getWindow().getDecorView().setVisibility(View.VISIBLE);
            phone.callActivityOnRestart(main);
            phone.callActivityOnStart(main);
            phone.callActivityOnResume(main);
            VideoAndVoiceApplyDialog dialog = app.waitForDialog(VideoAndVoiceApplyDialog.class);
            TextView name = dialog.findViewById(R.id.tv_user_name);
            AppSession.waitUntil(() -> "来电的人".equals(name.getText().toString()), "the answer dialog does not name the caller");
        }
    }

    /** The posted notification of a call order, or null. */
    private static Notification callNotification() {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (LocalNotificationManager.CHANNEL_ID_CALL_ORDER.equals(n.getChannelId())) {
                return n;
            }
        }
        return null;
    }
}
