/*
 * Records a short voice clip, lets the user play it back, and returns it to the caller as a
 * VoiceInfoBean. Tapping the record button either starts recording after the microphone and
 * storage permissions are granted, or stops it. A take under 6 seconds is thrown away, and a
 * CountDownTimer counts the seconds and ends a take after about 30 seconds. The shared
 * AudioRecorder reports the finished file through a listener that fills filePath and voiceInfo.
 * Playback runs through one lazily created MediaPlayer that is torn down on reset and on destroy.
 * Submitting puts voiceInfo into the result Intent under the key string that the caller passed in.
 */
package com.evdarex.sliao.ui.dynamic;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import audio.AudioRecorder;
import app.error2.TransferCallback;
import app.util2.NumberFormatter;
import permission.PermissionApi;
import permission.PermissionRequest;
import service.ServiceLocator;
import app.util.ImageLoader;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.home.bean.VoiceInfoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;

public class DynamicRecordVoiceActivity extends BaseActivity {
    public static final String RETURN_DATA_KEY = DynamicRecordVoiceActivity.class.getName() + ".return_data";
    /**
     * The caller-chosen string that submitRecord uses as the result extra name; it is read in
     * initBeforeView and saved in onSaveInstanceState.
     */
    public String returnData;
    /**
     * Set only by startTimer and cleared by stopTimer and resetRecordingUi; the record buttons use
     * it to decide between starting and stopping.
     */
    public boolean isRecording = false;
    public CustomActionBar actionBar;
    public CountDownTimer timer;
    /**
     * Whole seconds counted by the timer; it becomes the clip duration and is checked against the
     * 6-second minimum.
     */
    public long recordSeconds;
    public ImageView voiceTopImage;
    public ImageView recordOkImage;
    public TextView durationText;
    public TextView startRecordText;
    public TextView startRecordLabel;
    public ImageView startRecordImage;
    public ImageView restartRecordImage;
    public ImageView playImage;
    public ImageView submitRecordImage;
    public MediaPlayer mediaPlayer;
    public VoiceInfoBean voiceInfo;
    public Group recordCompleteGroup;
    /**
     * The path currently loaded into mediaPlayer, or null when nothing is loaded; togglePlayback
     * uses it to choose between prepare, pause or resume, and switching files.
     */
    public String playingPath;
    /**
     * Set only when AudioRecorder reports a finished file, and checked before playback and before
     * submitting.
     */
    public String filePath;

    /**
     * The string passed here is the extra name the result comes back under, so the caller reads
     * the data with the same string.
     */
    public static Bundle createBundle(String data) {
        Bundle args = new Bundle();
        args.putString(DynamicRecordVoiceActivity.RETURN_DATA_KEY, data);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_dynamic_record_voice;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        voiceTopImage = findViewById(R.id.iv_voice_top);
        recordOkImage = findViewById(R.id.iv_record_ok);
        durationText = findViewById(R.id.tv_voice_duration);
        startRecordImage = findViewById(R.id.iv_start_record);
        startRecordText = findViewById(R.id.tv_start_record_context);
        startRecordLabel = findViewById(R.id.tv_start_record);
        restartRecordImage = findViewById(R.id.iv_restart_record);
        playImage = findViewById(R.id.iv_play);
        submitRecordImage = findViewById(R.id.iv_submit_record);
        recordCompleteGroup = findViewById(R.id.gp_record_complete);
        actionBar.setStyle(getString(R.string.app_activity_dynamic_release_record_voice_play));
        registerRecorderCallbacks();
        // Listeners are registered before any recording can start, so the file callback is in
        // place when the first take ends.
        durationText.setText(NumberFormatter.format("%ds", 0));

        // The image and the label run the same handler. While recording, a stop before 6 seconds
        // discards the take and resets the screen, and a later stop keeps it; otherwise
        // permissions are requested and recording starts.
        startRecordImage.setOnClickListener(view -> {
            startRecordLabel.setVisibility(View.GONE);
            startRecordImage.setVisibility(View.VISIBLE);
            if (isRecording) {
                // For example, a stop at 4 seconds shows the too-short message and resets the
                // screen, while a stop at 6 seconds or later goes on to finishRecording.
                if (recordSeconds < 6) {
                    ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_record_voice_submit_time_short));
                    AudioRecorder.getInstance().stopRecord();
                    stopTimer();
                    resetRecordingUi();
                } else {
                    finishRecording();
                }
            } else {
                checkPermissionsAndRecord();
            }
        });
        startRecordLabel.setOnClickListener(view -> {
            startRecordLabel.setVisibility(View.GONE);
            startRecordImage.setVisibility(View.VISIBLE);
            if (isRecording) {
                if (recordSeconds < 6) {
                    ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_record_voice_submit_time_short));
                    AudioRecorder.getInstance().stopRecord();
                    stopTimer();
                    resetRecordingUi();
                } else {
                    finishRecording();
                }
            } else {
                checkPermissionsAndRecord();
            }
        });
        // Resetting releases the player but leaves filePath as it is, so the previous file can
        // still be played or submitted until a new take replaces it.
        restartRecordImage.setOnClickListener(view -> resetRecordingUi());
        playImage.setOnClickListener(view -> {
            if (filePath != null) {
                togglePlayback(filePath, playImage);
            }
        });
        submitRecordImage.setOnClickListener(this::submitRecord);

    }

    /**
     * Both permissions are requested together; the stream is observed on the main thread and
     * disposed at ON_DESTROY, so the result never touches a destroyed screen.
     */
    public final void checkPermissionsAndRecord() {
        ServiceLocator
                .get(PermissionApi.class)
                .request(
                        new PermissionRequest("MICROPHONE", true),
                        new PermissionRequest("STORAGE", true)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose
                        .autoDisposable(
                                AndroidLifecycleScopeProvider
                                        .from(
                                                DynamicRecordVoiceActivity.this,
                                                Lifecycle.Event.ON_DESTROY
                                        )
                        )
                )
                .subscribe(
                        this::onPermissionResult,
                        ServiceLocator
                                .get(TransferCallback.class)::onError
                );
    }

    private void onPermissionResult(Boolean b) {
        // Boolean.TRUE.equals also treats a null result as a refusal, which sends the screen back
        // to its idle state.
        if (Boolean.TRUE.equals(b)) {
            startRecording();
        } else {
            resetRecordingUi();
        }
    }

    /**
     * Shows the completed-take controls, then stops the recorder and the timer. It is reached from
     * a manual stop at 6 seconds or more, or from the timer finishing on its own.
     */
    public final void finishRecording() {
        recordCompleteGroup.setVisibility(View.VISIBLE);
        startRecordImage.setVisibility(View.GONE);
        startRecordText.setVisibility(View.GONE);
        recordOkImage.setVisibility(View.VISIBLE);
        AudioRecorder
                .getInstance()
                .stopRecord();
        stopTimer();
    }

    /**
     * Returns every control to the idle state, zeroes the duration label and releases any
     * playback. It does not stop the recorder or the timer, so the callers that abort a take do
     * that first.
     */
    public final void resetRecordingUi() {
        startRecordText.setText(R.string.app_activity_dynamic_record_voice_start);
        startRecordLabel.setVisibility(View.VISIBLE);
        startRecordImage.setVisibility(View.GONE);
        recordCompleteGroup.setVisibility(View.GONE);
        recordOkImage.setVisibility(View.GONE);
        startRecordImage.setVisibility(View.GONE);
        startRecordText.setVisibility(View.GONE);
        ImageLoader
                .getInstance()
                .loadResource(
                        this,
                        R.mipmap.app_icon_record_stop,
                        startRecordImage,
                        null
                );
        isRecording = false;
        durationText.setText(NumberFormatter.format("%ds", 0));
        releasePlayer();
    }

    public static void onRecordLevel(int level) {

    }

    /**
     * Switches the button to its stop look, starts the shared recorder, then starts the timer,
     * which also sets isRecording.
     */
    public final void startRecording() {
        startRecordText.setText(R.string.app_activity_dynamic_record_voice_stop);

        startRecordImage.setImageResource(R.mipmap.app_icon_record_reset);
        ImageLoader
                .getInstance()
                .loadResource(
                        this,
                        R.mipmap.app_icon_record_reset,
                        startRecordImage,
                        null
                );
        AudioRecorder
                .getInstance()
                .startRecord();
        startTimer();
    }

    /**
     * AudioRecorder is a shared instance, so these listeners stay attached until onDestroyView
     * clears them.
     */
    public final void registerRecorderCallbacks() {
        AudioRecorder.getInstance().setOnFileRecordedListener(this::setRecordedFile);
        AudioRecorder.getInstance().setOnLevelListener(DynamicRecordVoiceActivity::onRecordLevel);
    }

    private void setRecordedFile(File file) {
        filePath = file.getAbsolutePath();
        voiceInfo = new VoiceInfoBean();
        voiceInfo.setFileName(file.getName());
        voiceInfo.setLocalPath(file.getAbsolutePath());
        // The duration comes from the timer's second count rather than from the file, so a take
        // counted as 12 seconds is stored as 12000 ms.
        voiceInfo.setmDuration(recordSeconds * 1000);
    }

    /**
     * Cancels any earlier timer first, so two timers cannot both advance recordSeconds.
     */
    public final void startTimer() {
        stopTimer();
        // CountDownTimer fires its first tick right away, so starting at -1 makes the label read
        // 0s at the start and 1s after one second.
        recordSeconds = -1;
        isRecording = true;
        // 31 seconds in 1-second ticks; when it runs out, onFinish adds the last second and ends
        // the take through finishRecording, which caps a take at roughly 30 seconds.
        timer = new CountDownTimer(30 * 1000 + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                recordSeconds += 1;
                durationText.setText(NumberFormatter.format("%ds", recordSeconds));
            }

            @Override
            public void onFinish() {
                recordSeconds += 1;
                finishRecording();
            }
        };
        timer.start();
    }

    /**
     * Also clears isRecording, so any path that stops the timer makes the next button tap start a
     * new take.
     */
    public final void stopTimer() {
        isRecording = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops playback if it is running before releasing the player, then clears playingPath so the
     * next play prepares from scratch.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        playingPath = null;
    }

    /**
     * Creates the player on first use, then picks a branch. With nothing loaded, it loads the file
     * and prepares it asynchronously, and onPlaybackPrepared starts playback. With the same file
     * loaded, it pauses or resumes. With a different file loaded, it resets and loads the new one.
     * Setup errors are only printed.
     */
    public final void togglePlayback(String filePath, ImageView imageView) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(DynamicRecordVoiceActivity::onPlaybackError);
            mediaPlayer.setOnPreparedListener(it -> onPlaybackPrepared(imageView, it));
            mediaPlayer.setOnCompletionListener(it -> onPlaybackComplete(imageView, it));
        }
        try {
            if (playingPath == null) {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepareAsync();
                playingPath = filePath;
            } else if (playingPath.equals(filePath)) {
                // same file: toggle pause / resume
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imageView.setImageResource(R.mipmap.app_icon_record_stop);
                } else {
                    mediaPlayer.start();
                    imageView.setImageResource(R.mipmap.app_icon_record_reset);
                }
            } else {
                // stop current and play new file
                mediaPlayer.reset();
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepareAsync();
                playingPath = filePath;
                imageView.setImageResource(R.mipmap.app_icon_record_stop);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the player stored in the field, which is the same instance togglePlayback prepared,
     * and shows the playing icon.
     */
    private void onPlaybackPrepared(ImageView imageView, MediaPlayer it) {
        mediaPlayer.start();
        imageView.setImageResource(R.mipmap.app_icon_record_reset);
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it goes on to call the
     * completion listener, which resets the icon.
     */
    public static boolean onPlaybackError(MediaPlayer it, int what, int extra) {
        return false;
    }

    public static void onPlaybackComplete(ImageView imageView, MediaPlayer it) {
        imageView.setImageResource(R.mipmap.app_icon_record_stop);
    }


    /**
     * With no recorded file, a hint is shown and the screen stays open. Otherwise voiceInfo goes
     * back under the caller's key with RESULT_OK.
     */
    private void submitRecord(View view) {
        if (filePath == null) {
            ServiceLocator
                    .get(TransferCallback.class)
                    .onSuccess(getString(R.string.app_room_dialog_more_operation_tips_voice_no));
        } else {
            Intent intent = new Intent();
            intent.putExtra(
                    returnData,
                    voiceInfo
            );
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // Saved state wins over the launch extras, so the caller's key survives recreation.
        Bundle b = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        returnData = b.getString(RETURN_DATA_KEY);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player, timer and recorder so none of them outlive the view.
        if (isRecording) {
            AudioRecorder.getInstance().stopRecord();
        }
        stopTimer();
        AudioRecorder.getInstance().setOnFileRecordedListener(null);
        AudioRecorder.getInstance().setOnLevelListener(null);
        releasePlayer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(RETURN_DATA_KEY, returnData);
    }


}
