/*
 * Lets the user record a voice sample while reading a shuffled text template, then hands the
 * recording to VoiceSubmitActivity. Tapping the record button first requests microphone and
 * storage permissions, and each result toggles between startRecording and stopRecording. A
 * CountDownTimer counts elapsed seconds and stops recording at its limit. When the shared
 * AudioRecorder reports the finished file, onRecordFinished keeps it only if more than 6 seconds
 * were counted, and opens the submit screen with request code 1000. A result of 1000 from that
 * screen, set after a successful upload, closes this screen too.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import audio.AudioRecorder;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;

import util.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import service.ServiceLocator;
import app.navigation.ActivityNavigator;
import permission.PermissionApi;
import permission.PermissionRequest;
import app.util2.NumberFormatter;

public class VoiceIdentifyActivity extends BaseActivity {
    /**
     * Recorder obtained from getInstance. Its file listener is set in initRecorder and cleared in
     * onDestroyView, so it stops calling back into this activity once the view is gone.
     */
    public final AudioRecorder recorder = AudioRecorder.getInstance();

    public CustomActionBar actionBar;
    public TextView templateView;
    public TextView introView;
    public ImageView recordButton;
    public ImageView changeButton;
    public TextView recordTimeView;

    public String filePath;
    /**
     * Set once the user leaves with back, so a recording that ends afterwards does not open the
     * submit screen.
     */
    public boolean backPressed;
    public List<String> templates;
    public boolean recording;
    public CountDownTimer timer;
    /**
     * Whole seconds counted by timer ticks during the current recording. startTimer resets it, and
     * onRecordFinished compares it against 6.
     */
    public int seconds = 0;
    /**
     * Index of the next template to show, not the one on screen; it wraps to 0 after the last
     * template.
     */
    public int templateIndex = 0;

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        templateView = findViewById(R.id.tv_voice);
        recordButton = findViewById(R.id.iv_start_record);
        introView = findViewById(R.id.tv_introduction);
        changeButton = findViewById(R.id.iv_change);
        recordTimeView = findViewById(R.id.tv_record_time);
        actionBar.setLeftStyle(getString(R.string.app_voice_identify_title));
        actionBar.setBackClickListener(this::onBackClick);

        initRecorder();
        loadTemplates();
        changeButton.setOnClickListener(this::onChangeClick);
        recordButton.setOnClickListener(this::onRecordClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onChangeClick(View view) {
        // Does nothing before templates arrive or when the list is empty. Otherwise it shows the
        // template at templateIndex and then advances it. With three templates, after
        // showTemplates has shown index 0, successive taps show 1, 2, 0, 1.
        if (templates != null && templates.size() > 0) {
            templateView.setText(templates.get(templateIndex));
            if (templateIndex == templates.size() - 1) {
                templateIndex = 0;
            } else {
                templateIndex++;
            }
        }
    }

    private void onRecordClick(View view) {
        ServiceLocator.get(PermissionApi.class)
                .request(new PermissionRequest("MICROPHONE", true),
                        new PermissionRequest("STORAGE", true))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPermissionResult,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void showTemplates(TemplatesBean bean) {
        // Arrays.asList returns a fixed-size list backed by the array. shuffle only swaps
        // elements, so it works here, and the shuffled order holds for every later tap.
        templates = Arrays.asList(bean.getTemplates());
        if (templates.size() > 0) {
            Collections.shuffle(templates);
            templateView.setText(templates.get(templateIndex));
            if (templateIndex == templates.size() - 1) {
                templateIndex = 0;
            } else {
                templateIndex++;
            }
        }
    }

    private void onRecordFinished(File file) {
        filePath = file.getAbsolutePath();
        // A recording of 6 seconds or less is deleted, and the user gets a message through
        // TransferCallback.onSuccess. A recording of 7 seconds or more goes to the submit screen
        // with its path and second count.
        if (!backPressed) {
            if (seconds > 6) {
                ActivityNavigator.getInstance().openVoiceSubmit(this, filePath, seconds, 1000);

            }else{
                FileUtils.deleteFile(filePath);
                ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_voice_identify_record_time_too_short));
            }
        }
    }

    private void onPermissionResult(Boolean result) {
        // The record button acts as a toggle: each emitted permission result stops an ongoing
        // recording or starts a new one.
        if (recording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    public final void startRecording() {
        introView.setText(R.string.app_edit_info_please_input_voice_limit);
        recordTimeView.setVisibility(View.VISIBLE);
        recordButton.setImageResource(R.mipmap.app_icon_record_stop);
        recorder.startRecord();
        // recording must flip together with the recorder call so the next tap picks the opposite
        // action.
        recording = true;
        startTimer();
    }

    public final void stopRecording() {
        recordButton.setImageResource(R.mipmap.app_icon_record);
        recordTimeView.setVisibility(View.GONE);
        recorder.stopRecord();
        cancelTimer();
        introView.setText(R.string.app_edit_info_start);
        recording = false;
    }

    public final void loadTemplates() {
        VoiceRepository.getInstance()
                .getVoiceIdentifyTemplates()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showTemplates,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void initRecorder() {
        recorder.setOnFileRecordedListener(this::onRecordFinished);
    }

    public final void startTimer() {
        // Cancels any earlier timer first, so only one timer ever ticks and the count restarts
        // from 0.
        cancelTimer();
        seconds = 0;
        // Runs for at most 180000 ms with a tick every 1000 ms, so seconds climbs to about 180.
        // onFinish then stops the recording at that limit.
        timer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                seconds++;
                recordTimeView.setText(NumberFormatter.format("%ss", seconds));
            }

            @Override
            public void onFinish() {
                stopRecording();
            }
        };
        timer.start();
    }

    public final void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both values are 1000: the request code passed to openVoiceSubmit, and the result
        // VoiceSubmitActivity sets after a successful upload. A match means the voice was
        // submitted, so this screen closes as well.
        if (requestCode == 1000 && resultCode == 1000){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any recording in progress ends whenever the screen stops being visible.
        stopRecording();
        cancelTimer();
    }

    @Override
    public void onDestroyView() {
        recorder.setOnFileRecordedListener(null);
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_voice_identify;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Static forwarders that let outside code invoke the private click handlers on a given
     * activity.
     */
    public static void onBackClick(VoiceIdentifyActivity activity, View view) {
        activity.onBackClick(view);
    }

    public static void onChangeClick(VoiceIdentifyActivity activity, View view) {
        activity.onChangeClick(view);
    }

    public static void onRecordClick(VoiceIdentifyActivity activity, View view) {
        activity.onRecordClick(view);
    }
}
