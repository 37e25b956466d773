package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.os.Looper;
import android.widget.TextView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import testing.AppSession;

/**
 * Job 73: from the profile editor, the voice signature is recorded: a clip of six seconds or less is refused,
 * a longer one is submitted, uploaded and reported to the server with its length in milliseconds, which the
 * profile editor then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.voiceidentifyjob")
public class VoiceIdentifyJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job73RecordVoiceSignature() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138073");
            // The microphone delivers silence in real time (16-bit mono at 44.1 kHz: 882 bytes each 10 ms).
            ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return Math.min(sizeInBytes, 882);
                }
            });
            // The user allows the microphone and the storage when the system asks.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_edit_profile).performClick();
            EditInformationActivity edit = app.follow(EditInformationActivity.class);
            AppSession.idle();
            edit.findViewById(R.id.cl_voice_identify).performClick();
            VoiceIdentifyActivity voice = app.follow(VoiceIdentifyActivity.class);

            // Animations end at once while recording: the frames of the home's, still running while its lists load,
            // would move the clock past the recording's seconds.
            ValueAnimator.setDurationScale(0);
            record(voice, 3);
            AppSession.waitUntil(() -> ShadowToast.showedToast(
                    voice.getString(R.string.app_voice_identify_record_time_too_short)),
                    "a short clip is not refused");

            record(voice, 8);
            ValueAnimator.setDurationScale(1);
            // The player of the submit screen finds an 8-second clip in the recorded file.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
            VoiceSubmitActivity submit = app.follow(VoiceSubmitActivity.class);
            submit.findViewById(R.id.ll_record_submit).performClick();
            AppSession.waitUntil(submit::isFinishing, "the clip is not submitted");
            JsonObject server = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject();
            JsonObject kept = server.getAsJsonObject("tables").getAsJsonArray("voices").get(0).getAsJsonObject();
            long ms = kept.get("duration").getAsLong();
            assertTrue("duration " + ms, ms >= 8000 && ms <= 10000);
            // The reported clip is the file the app uploaded.
            assertTrue(server.getAsJsonObject("uploads").getAsJsonObject(kept.get("url").getAsString()).get("size").getAsLong() > 0);
            // The profile editor, opened again, shows the clip's length in minutes and seconds.
            edit.finish();
            AppSession.idle();
            Thread.sleep(1100); // the Mine tab's entries take one click a second
            main.findViewById(R.id.ll_edit_profile).performClick();
            TextView length = app.follow(EditInformationActivity.class).findViewById(R.id.tv_voice_identify);
            AppSession.waitUntil(() -> length.getText().toString().equals(String.format("00:%02d", ms / 1000)),
                    "the editor does not show the clip's length");
        }
    }

    /** Starts a recording, lets the given seconds pass on the screen's timer and stops it. */
    static void record(VoiceIdentifyActivity voice, int seconds) {
        voice.recordButton.performClick();
        AppSession.waitUntil(() -> voice.recording, "the recording does not start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds).plusMillis(100));
        voice.recordButton.performClick();
        AppSession.waitUntil(() -> !voice.recording, "the recording does not stop");
    }
}
