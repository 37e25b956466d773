/*
 * Runs a full-width dialog anchored at the bottom that records a short audio clip with the shared
 * AudioRecorder, lets the user replay or discard it, and uploads it through
 * AutoGreetRepository.addAudioWord. The start button asks for microphone and storage permissions,
 * then starts the recorder and a 60-second countdown. The recorder hands each finished file to
 * onRecordFinished, which checks its length and either returns to the idle panel or keeps the clip
 * in recordInfo and shows the submit panel. Playback reuses one MediaPlayer, reset before each
 * play. On a successful upload the listener gets the returned bean; on detach the recorder is
 * stopped, its listener set to one that deletes files, and the player released.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.error2.Playable;
import app.error2.TransferCallback;

import service.ServiceLocator;
import audio.AudioRecorder;
import permission.PermissionApi;
import permission.PermissionRequest;
import media.MediaDuration;
import com.uber.autodispose.android.ViewScopeProvider;
import util.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;

public class GreetSettingAddAudioDialog extends BaseDialog {
    /**
     * Clips shorter than 6000 are rejected in onRecordFinished; 60000 ms is the countdown length
     * after which recording is stopped automatically.
     */
    private final static long MIN_DURATION = 6 * 1000;
    private final static long MAX_DURATION = 60 * 1000;

    private ConstraintLayout idleLayout;
    private ConstraintLayout recordLayout;
    private ConstraintLayout submitLayout;

    private TextView durationText;
    private ImageView playImage;

    private CountDownTimer countDownTimer;

    private MediaPlayer mediaPlayer;

    /**
     * Holds the path and duration of the clip that passed the length check; cleared on rerecord,
     * and its file is deleted on upload success and on detach.
     */
    private final AudioRecordInfo recordInfo = new AudioRecordInfo();

    private AudioAddListener listener;

    /**
     * Set on detach before the recorder is stopped, so a file that reaches onRecordFinished
     * afterwards is deleted instead of shown.
     */
    private boolean isDetached;

    public GreetSettingAddAudioDialog(Activity activity) {
        super(activity);
    }

    public void setListener(AudioAddListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag must be set before stopRecording so the clip produced by stopping is discarded.
        // The recorder is a singleton that outlives this dialog, so its listener is set to one
        // that only deletes files.
        isDetached = true;
        stopRecording();
        AudioRecorder.getInstance().setOnFileRecordedListener(file -> FileUtils.deleteFile(file.getAbsolutePath()));
        FileUtils.deleteFile(recordInfo.getFilePath());
        releasePlayer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_greet_setting_add_audio;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        idleLayout = (ConstraintLayout) findViewById(R.id.cl_idle);
        recordLayout = (ConstraintLayout) findViewById(R.id.cl_record);
        submitLayout = (ConstraintLayout) findViewById(R.id.cl_submit);

        ImageView startImage = (ImageView) findViewById(R.id.iv_start);
        durationText = (TextView) findViewById(R.id.tv_duration);
        ImageView stopImage = (ImageView) findViewById(R.id.iv_stop);
        playImage = (ImageView) findViewById(R.id.iv_play);
        ImageView rerecordImage = (ImageView) findViewById(R.id.iv_rerecord);
        ImageView submitImage = (ImageView) findViewById(R.id.iv_submit);

        // Only the start button goes through the permission request; the stop button ends
        // recording, and the resulting file arrives through the recorder listener set below.
        startImage.setOnClickListener(this::requestPermissions);
        stopImage.setOnClickListener(this::onCancelClick);
        playImage.setOnClickListener(this::onPlayClick);
        rerecordImage.setOnClickListener(this::onRerecordClick);
        submitImage.setOnClickListener(v -> uploadAudio(submitImage, v));

        // Every recording the shared recorder finishes reaches onRecordFinished while the dialog is
        // attached, whether it was stopped by the user or the timer; after a detach it is deleted.
        AudioRecorder.getInstance().setOnFileRecordedListener(this::onRecordFinished);
    }

    /**
     * Asks for both permissions in one request; the subscription is disposed when the activity is
     * destroyed, and errors go to the shared TransferCallback. The cast requires mActivity to be a
     * ComponentActivity.
     */
    private void requestPermissions(View v) {
        ServiceLocator.get(PermissionApi.class)
                .request(new PermissionRequest("MICROPHONE", true), new PermissionRequest("STORAGE", true))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((ComponentActivity) mActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPermissionResult, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Moves straight to recording and the recording panel once the permission request emits.
     */
    private void onPermissionResult(Boolean result) {
        startRecording();
    }

    private void onCancelClick(View v) {
        stopRecording();
    }

    /**
     * The play button toggles: while playing it stops and resets the player, otherwise it plays
     * the kept file from the beginning.
     */
    private void onPlayClick(View v) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayback();
        } else {
            playRecording();
        }
    }

    /**
     * Discards the kept clip: playback is stopped and the player reset before the file is deleted,
     * then path and duration are cleared and the idle panel returns.
     */
    private void onRerecordClick(View v) {
        stopPlayback();
        FileUtils.deleteFile(recordInfo.getFilePath());
        recordInfo.setFilePath(null);
        recordInfo.setDuration(0);
        showState(0);
    }

    /**
     * The shared Playable is stopped for the whole upload and restarted in doFinally, so it
     * resumes after success, error or disposal. The subscription ends when the submit button
     * leaves the window, and results are handled on the main thread.
     */
    private void uploadAudio(ImageView submitImage, View v) {
        stopPlayback();
        ServiceLocator.get(Playable.class).stop();
        AutoGreetRepository.getInstance().addAudioWord(new UploadInfoAudioBean(recordInfo.getFilePath(), recordInfo.getDuration()))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(ViewScopeProvider.from(submitImage)))
                .subscribe(this::notifyAudioAdded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Deletes the local copy once the server has accepted it, dismisses the dialog, then passes
     * the returned bean to the listener if one was set.
     */
    private void notifyAudioAdded(AudiosBean.AudioBean audioBean) {
        FileUtils.deleteFile(recordInfo.getFilePath());
        dismiss();
        if (listener != null) {
            listener.onAudioAdded(GreetSettingAddAudioDialog.this, audioBean);
        }
    }

    /**
     * Resetting first returns the player to the idle state that MediaPlayer requires before
     * setDataSource, so the same instance can be reused for repeated plays. Preparation is
     * asynchronous and onPrepared starts playback. The icon switches to the playing look at once,
     * and onCompletion switches it back. If setting the data source fails, the method returns with
     * the play icon that stopPlayback set.
     */
    private void playRecording() {
        stopPlayback();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this::onCompletion);
        }
        try {
            mediaPlayer.setDataSource(recordInfo.getFilePath());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.setOnPreparedListener(this::onPrepared);
        mediaPlayer.prepareAsync();
        playImage.setImageResource(R.mipmap.app_icon_record_reset);
    }

    private void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    private void onCompletion(MediaPlayer mp) {
        playImage.setImageResource(R.mipmap.app_icon_record_play);
    }

    /**
     * Starts the recorder and the countdown, then shows the recording panel; that panel stays
     * until onRecordFinished picks idle or submit.
     */
    private void startRecording() {
        AudioRecorder.getInstance().startRecord();
        startTimer();
        showState(1);
    }

    /**
     * Used by the stop button, by the countdown's onFinish and on detach; the resulting file comes
     * back through the recorder listener rather than being returned here.
     */
    private void stopRecording() {
        stopTimer();
        AudioRecorder.getInstance().stopRecord();
    }

    /**
     * Does nothing to the player when none exists yet. stop is only called while playing, and
     * reset always returns the player to idle so a new data source can be set. The icon goes back
     * to play in every case.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        playImage.setImageResource(R.mipmap.app_icon_record_play);
    }

    private void onRecordFinished(File file) {
        String path = file.getAbsolutePath();
        if (isDetached) {
            FileUtils.deleteFile(path);
            return;
        }
        long duration = MediaDuration.getDuration(path);
        // recordings shorter than the minimum are discarded
        if (duration < MIN_DURATION) {
            // For example, a 4500 clip is below 6000: the file is deleted, the short-time message
            // goes out through TransferCallback.onSuccess, and the idle panel returns. A clip of
            // exactly 6000 is kept.
            FileUtils.deleteFile(path);
            ServiceLocator.get(TransferCallback.class).onSuccess(getContext().getString(R.string.app_activity_dynamic_record_voice_submit_time_short));
            showState(0);
            return;
        }

        // Keeps the accepted clip for playback and upload, then shows the submit panel.
        recordInfo.setFilePath(path);
        recordInfo.setDuration(duration);
        showState(2);
    }

    // 0: idle, 1: recording, 2: recorded and ready to submit
    private void showState(int state) {
        switch (state) {
            case 0:
                idleLayout.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
                break;

            case 1:
                idleLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.VISIBLE);
                submitLayout.setVisibility(View.GONE);
                break;

            case 2:
                idleLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;

            default:
                // Any other value leaves the panels as they are.
                break;
        }
    }

    private void releasePlayer() {
        // Called only on detach; the player is stopped and reset through stopPlayback before it is
        // released.
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    private void startTimer() {
        stopTimer();
        // The timer is built once and reused; stopTimer above cancels any running countdown, so
        // start begins a fresh 60-second count.
        if (countDownTimer == null) {
            // shows elapsed seconds and stops recording once the maximum duration is reached
            countDownTimer = new CountDownTimer(MAX_DURATION, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: with 54000 ms left, (60000 - 54000) / 1000 gives "6s"; the cast
                    // applies to the difference before the integer division.
                    durationText.setText(((int) (MAX_DURATION - millisUntilFinished) / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    stopRecording();
                }
            };
        }
        // Shows 0s until the first tick replaces it.
        durationText.setText("0s");
        countDownTimer.start();
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Called after the dialog has been dismissed, with the bean returned by the upload.
     */
    public interface AudioAddListener {
        void onAudioAdded(GreetSettingAddAudioDialog dialog, AudiosBean.AudioBean audioBean);
    }

    /**
     * Mutable holder for the current clip; the path is null and the duration 0 when nothing is
     * kept.
     */
    private static class AudioRecordInfo {
        private String filePath;
        private long duration;

        public AudioRecordInfo() {

        }

        public long getDuration() {
            return duration;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
