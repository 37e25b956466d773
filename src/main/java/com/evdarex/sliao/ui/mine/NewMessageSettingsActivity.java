/*
 * A settings screen for alerts on new messages and calls. Five switches are read from and written
 * straight to NotifyRepository. Three call-sound switches live in the "CallSound"
 * SharedPreferences file under the keys "flag", "flagcall" and "call". onViewCreated binds the
 * views, sets each switch from its stored value and attaches the change listeners. Turning the
 * custom call switch on opens the system ringtone picker, and onActivityResult stores the chosen
 * ringtone URI under "call".
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import strings.StringUtils;

public class NewMessageSettingsActivity extends BaseActivity {
    public CustomActionBar actionBar;
    public IosLikeToggleButton newMessageToggle;
    public IosLikeToggleButton voiceToggle;
    public IosLikeToggleButton shockNoticeToggle;
    public IosLikeToggleButton voiceVideoNoticeToggle;
    public IosLikeToggleButton voiceVideoSoundToggle;
    public IosLikeToggleButton voiceVideoCallSoundToggle;
    public IosLikeToggleButton voiceVideoCallCustomToggle;
    public IosLikeToggleButton topMessageToggle;

    /**
     * Ties the picker launch in pickCallRingtone to its result in onActivityResult; both read this
     * same field, so changing it at runtime between the two calls would make the result be
     * ignored.
     */
    public int REQUEST_CODE = 1225;
    @Override
    public int getLayoutId() {
        return R.layout.app_activity_new_message_settings;
    }


    public static void applyMessageNotifyOpen(boolean b){
        NotifyRepository.getInstance().setMessageNotifyOpen(b);
    }

    public static void applyMessageSoundOpen(boolean b){
        NotifyRepository.getInstance().setMessageSoundOpen(b);
    }
    public static void applyMessageVibrationOpen(boolean b){
        NotifyRepository.getInstance().setMessageVibrationOpen (b);
    }

    public static void applyCallNotifyOpen(boolean b){
        NotifyRepository.getInstance().setCallNotifyOpen(b);
    }
    public static void applyMessageTopOpen(boolean b){
        NotifyRepository.getInstance().setMessageTopOpen(b);
    }

    /**
     * Writes the "flag" key that onViewCreated reads; apply() updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    public static void saveVoiceVideoSoundFlag(SharedPreferences preferences,boolean b){
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("flag", b);
        edit.apply();
    }
    /**
     * Same as saveVoiceVideoSoundFlag but for the "flagcall" key.
     */
    public static void saveVoiceVideoCallSoundFlag(SharedPreferences preferences,boolean b){
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("flagcall", b);
        edit.apply();
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        newMessageToggle=findViewById(R.id.toggle_new_message);
        voiceToggle=findViewById(R.id.toggle_voice);
        shockNoticeToggle=findViewById(R.id.toggle_shock_notice);
        voiceVideoNoticeToggle=findViewById(R.id.toggle_voice_video_notice);
        voiceVideoSoundToggle=findViewById(R.id.toggle_voice_video_sound);
        voiceVideoCallSoundToggle=findViewById(R.id.toggle_voice_video_call_sound);
        voiceVideoCallCustomToggle=findViewById(R.id.toggle_voice_video_call_custom);
        topMessageToggle=findViewById(R.id.toggle_top_message);
        actionBar=findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_notifi_new_message_title));
        newMessageToggle.setOnToggleChanged(on -> applyMessageNotifyOpen(on));
        voiceToggle.setOnToggleChanged(on -> applyMessageSoundOpen(on));
        shockNoticeToggle.setOnToggleChanged(on -> applyMessageVibrationOpen(on));
        voiceVideoNoticeToggle.setOnToggleChanged(on -> applyCallNotifyOpen(on));
        topMessageToggle.setOnToggleChanged(on -> applyMessageTopOpen(on));
        // Each NotifyRepository-backed switch copies its stored value here, after its listener has
        // already been attached.
        if (NotifyRepository.getInstance().isMessageNotifyOpen()){
            newMessageToggle.setOn();
        }else {
            newMessageToggle.setOff();
        }
        if (NotifyRepository.getInstance().isMessageSoundOpen()){
            voiceToggle.setOn();
        }else{
            voiceToggle.setOff();
        }
        // MODE_PRIVATE file shared with onActivityResult; both open it by the name "CallSound".
        SharedPreferences preferences = Utils.getApp()
                .getSharedPreferences("CallSound", Context.MODE_PRIVATE);
        // Both flags default to true, so with no saved value these two switches start on; "call"
        // defaults to empty, so the custom switch starts off.
        boolean flag = preferences.getBoolean("flag", true);
        boolean flagcall = preferences.getBoolean("flagcall", true);
        String call = preferences.getString("call", "");
        if (flag){
            voiceVideoSoundToggle.setOn();
        }else{
            voiceVideoSoundToggle.setOff();
        }
        if (flagcall){
            voiceVideoCallSoundToggle.setOn();
        }else{
            voiceVideoCallSoundToggle.setOff();
        }
        // The custom switch shows on only when a non-empty ringtone URI string is stored.
        if (StringUtils.isEmpty(call)){
            voiceVideoCallCustomToggle.setOff();
        }else {
            voiceVideoCallCustomToggle.setOn();
        }
        // Listeners for the three preference-backed switches are attached only after their initial
        // state has been set above.
        voiceVideoSoundToggle.setOnToggleChanged(on -> saveVoiceVideoSoundFlag(preferences,on));
        voiceVideoCallSoundToggle.setOnToggleChanged(on -> saveVoiceVideoCallSoundFlag(preferences,on));
        voiceVideoCallCustomToggle.setOnToggleChanged(on -> handleCustomCallSound(preferences,on));
        if (NotifyRepository.getInstance().isMessageVibrationOpen()){
            shockNoticeToggle.setOn();
        }else{
            shockNoticeToggle.setOff();
        }
        if (NotifyRepository.getInstance().isCallNotifyOpen()){
            voiceVideoNoticeToggle.setOn();
        }else{
            voiceVideoNoticeToggle.setOff();
        }
        if (NotifyRepository.getInstance().isMessageTopOpen()){
            topMessageToggle.setOn();
        }else {
            topMessageToggle.setOff();
        }
    }

    /**
     * On opens the picker and leaves "call" unchanged until a result arrives; off clears "call" to
     * an empty string, which the check in onViewCreated then reads as off.
     */
    private void handleCustomCallSound(SharedPreferences preferences,boolean on){
        if(on) {
            pickCallRingtone();
        }else {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("call","");
            edit.apply();
        }
    }
    public final void pickCallRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        //设置只选择铃声还是通知 或者两者一起
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "选择来电铃声");
        // The picker offers a silent entry alongside the ringtones.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        //系统默认铃声不展示
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only for this screen's request code and only when the user confirmed
        // a choice.
        if (requestCode == REQUEST_CODE && resultCode ==Activity.RESULT_OK ){
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // RingtoneManager returns a null picked URI when the silent entry is chosen, so in
            // that case nothing is written.
            if (uri != null){
                // A fresh handle to the same "CallSound" file, because the one from onViewCreated
                // is a local variable there.
                SharedPreferences preferences = Utils.getApp()
                        .getSharedPreferences("CallSound", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("call", uri.toString());
                edit.apply();
            }
        }
    }
}
