/*
 * Previews a recorded voice file and uploads it for voice identification. The file path and
 * duration arrive through the extras built by createBundle, or from saved state after recreation.
 * A MediaPlayer is prepared on that path for playback. Clicks on the three buttons go through
 * ClickThrottle and are handled in onThrottleClick: re-record deletes the file and closes, play
 * toggles pause and restart, and submit uploads. A successful upload sets result code 1000 and
 * finishes, which VoiceIdentifyActivity checks so it can close itself as well.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;


import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;

import util.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;

import service.ServiceLocator;
import app.media.result.Optional;
import app.upload.UploadFile;

public class VoiceSubmitActivity extends BaseActivity implements ThrottleClickListener {
    /**
     * 路径
     */
    public static final String EXTRA_PATH = VoiceSubmitActivity.class.getName() + ".path";
    /**
     * 时长
     */
    public static final String EXTRA_DURATION = VoiceSubmitActivity.class.getName() + ".duration";
    public LinearLayout reRecordLayout;
    public LinearLayout playLayout;
    public LinearLayout submitLayout;
    public ImageView playIcon;
    public CustomActionBar actionBar;

    public MediaPlayer player;

    /**
     * Builds the extras that initBeforeView reads; both keys are prefixed with this class's name.
     */
    public static Bundle createBundle(String path, long duration) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PATH, path);
        args.putLong(EXTRA_DURATION, duration);
        return args;
    }

    public String path;
    public long duration;

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle bundle;
        // Saved state takes priority, so values written by onSaveInstanceState survive recreation;
        // on first launch the intent extras are used.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getIntent().getExtras();
        }
        path = bundle.getString(EXTRA_PATH);
        duration = bundle.getLong(EXTRA_DURATION);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_voice_identify_title));
        reRecordLayout = findViewById(R.id.ll_re_record);
        playLayout = findViewById(R.id.ll_record_play);
        submitLayout = findViewById(R.id.ll_record_submit);
        playIcon = findViewById(R.id.iv_record_play);
        reRecordLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);

        player = new MediaPlayer();
        // prepareAsync returns at once and prepares in the background. If setDataSource throws,
        // the error is only printed and the player stays unprepared.
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnErrorListener(VoiceSubmitActivity::onPlayerError);
        player.setOnCompletionListener(this::onPlayComplete);
    }

    /**
     * Returning false reports the error as unhandled, which makes MediaPlayer call the completion
     * listener, so onPlayComplete resets the play icon.
     */
    public static boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are not handled here; ClickThrottle decides whether a click goes on, and the
        // actual handling is in onThrottleClick.
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_re_record) {
            // Discards this take before closing. VoiceIdentifyActivity gets no 1000 result, so it
            // stays open for a new recording.
            FileUtils.deleteFile(path);
            finish();
        } else if (id == R.id.ll_record_play) {
            // A tap while playing pauses. A tap while paused or stopped seeks to 0, so playback
            // always restarts from the beginning instead of resuming.
            if (player.isPlaying()) {
                player.pause();
                playIcon.setImageResource(R.mipmap.app_icon_record_play);
            }else {
                player.seekTo(0);
                player.start();
                playIcon.setImageResource(R.mipmap.app_icon_record_reset);
            }
        } else if (id == R.id.ll_record_submit) {
            submitVoice();
        }
    }

    private void onPlayComplete(MediaPlayer mp) {
        playIcon.setImageResource(R.mipmap.app_icon_record_play);
    }

    public final void submitVoice() {
        // Uploads the file with its duration. Disposal with the lifecycle keeps a late response
        // from finishing a destroyed screen, and errors go to TransferCallback.
        VoiceRepository.getInstance()
                .voiceIdentify(new UploadFile(path), duration)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onSubmitSuccess,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onSubmitSuccess(Optional result) {
        // 1000 is the result code VoiceIdentifyActivity's onActivityResult waits for before
        // closing itself.
        setResult(1000, new Intent());
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses playback while the screen is hidden and puts the icon back to its play state to
        // match.
        if (player.isPlaying()){
            player.pause();
            playIcon.setImageResource(R.mipmap.app_icon_record_play);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the player's resources; nothing may call the player after this.
        player.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as createBundle, so initBeforeView reads saved state and intent
        // extras the same way.
        outState.putString(EXTRA_PATH, path);
        outState.putLong(EXTRA_DURATION, duration);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_voice_submit;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }
}
