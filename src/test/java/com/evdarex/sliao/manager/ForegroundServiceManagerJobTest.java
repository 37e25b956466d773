package com.evdarex.sliao.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.sliao.VoiceRoomService;
import com.evdarex.sliao.VoiceSocialApplication;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.AppSession;

/**
 * Job 97: while a voice call is on and the app goes to the background, VoiceRoomService is started in the
 * foreground (notification id -1) with the voice-call notification; the call ending stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH.foreground")
public class ForegroundServiceManagerJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job97CallKeepsAForegroundServiceInTheBackground() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        try (AppSession app = AppSession.start(folder.newFile("server-state.json"))) {
            app.loginNewUser("13800139701");
            // the voice-call room reports that the call is being joined (what joinRoom posts first)
            MoLiaoCallVoiceRoomRepository calls = MoLiaoCallVoiceRoomRepository.getInstance();
            calls.getEventBus().post(new MoLiaoCallVoiceRoomStateChangedEvent(MoLiaoCallVoiceRoomRepository.STATE_JOINING));
            AppSession.idle();
            while (shadowOf(context).getNextStartedService() != null) {
                // started before the call
            }

            for (Activity a : ActivityUtils.getActivityList()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
            }
            AppSession.idle();
            Intent started = shadowOf(context).getNextStartedService();
            assertNotNull("no service was started", started);
            assertEquals(VoiceRoomService.class.getName(), started.getComponent().getClassName());
            Notification notification = started.getParcelableExtra("notification");
            assertEquals(context.getString(R.string.app_notification_body_voice_calling),
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            VoiceRoomService service = Robolectric.buildService(VoiceRoomService.class, started).create().startCommand(0, 1).get();
            assertEquals(-1, shadowOf(service).getLastForegroundNotificationId());

            calls.getEventBus().post(new MoLiaoCallVoiceRoomStateChangedEvent(MoLiaoCallVoiceRoomRepository.STATE_IDLE));
            AppSession.waitUntil(() -> {
                Intent stopped = shadowOf(context).getNextStoppedService();
                return stopped != null && VoiceRoomService.class.getName().equals(stopped.getComponent().getClassName());
            }, "the service was not stopped after the call");
        }
    }
}
