/*
 * Shows a non-cancelable recommended video call offer with the caller's avatar, name,
 * certification and VIP badges, signature, and an age and height line. The user accepts or
 * declines through the Listener. setData only stores the payload until onStart has run. onStart
 * plays the ring sound, vibrates, applies the data and registers on the user repository bus.
 * onStop stops the countdown, sound and vibration and unregisters. The remaining time is the
 * payload end time minus the server time, shown on the cancel button; when it runs out, the
 * Listener gets onTimeout.
 */
package com.evdarex.sliao.ui.call.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;
import app.util.VibratorUtils;
import app.util2.NumberFormatter;
import app.error2.FileOpenCallback;
import service.ServiceLocator;
import text.StringUtils;
import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class RecommendVideoCallDialog extends BaseDialog {

    /**
     * Same preference file and keys as RecommendVideoApplyDialog, so one saved ring setting serves
     * both dialogs.
     */
    private static final String CALL_SOUND_KEY = "CallSound";
    private static final String CALL_SOUND_FLAG_C = "call";
    private static final String CALL_SOUND_FLAG_B = "flagcall";

    public interface Listener {
        void onConfirm(RecommendVideoCallDialog dialog);
        void onCancel(RecommendVideoCallDialog dialog);
        void onTimeout(RecommendVideoCallDialog dialog);
    }

    private ImageView typeIconIV;
    private ImageView avatarIV;
    private TextView nameTV;
    private ImageView isAuthenticationIV;
    private ImageView isVipIV;
    private TextView tip_price;
    private TextView userInfoTV;
    private TextView userSignTV;
    private Button cancelBTN;
    private Button confirmBTN;

    private Listener mListener;
    private MoLiaoMQTTRecommendVideoCallNotify.Data mData;
    private TUser userInfo;
    private TUserExtendInfo userExtendInfo;
    private CountDownTimer mCountDownTimer;
    private long mCountdown;

    /**
     * Gate for applyData and the cache handlers. It is true only between onStart and onStop.
     */
    private boolean isStarted = false;

    public RecommendVideoCallDialog(Activity activity) {
        super(activity);
    }

    /**
     * Runs from setData and onStart, and only once both have happened. Each run reloads the caches
     * and restarts the countdown.
     */
    private void applyData(){
        if(!isStarted || mData == null){
            return;
        }
        typeIconIV.setImageResource(R.mipmap.app_match_video_and_voice_apply_video_icon);
        userInfo = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(mData.getUser().getUserId()))
                .get(0);
        // Basic and extended info are fetched separately by the same user id. Either may come back
        // null, and applyUserInfo handles each case on its own.
        userExtendInfo = UserRepository.getInstance().getUserExtendInfosNullable(Collections.singletonList(mData.getUser().getUserId())).get(0);
        applyUserInfo();
        // Remaining milliseconds measured against the server clock, not the device clock. For
        // example, an end time of 1,030,000 and a server time of 1,000,000 gives 30,000 ms. A
        // value of zero or less makes Android's CountDownTimer go straight to onFinish, so
        // onTimeout fires at once.
        mCountdown = mData.getEndTime() - CommonRepository.getInstance().getServerTime();
        updateCountdownText();
        startCountdownTimer();
    }

    private void applyUserInfo(){
        if(userInfo != null){
            ImageLoader.getInstance().loadAvatar(getContext(), userInfo.getPortrait(),
                    avatarIV, null);
            nameTV.setText(userInfo.getShowName());
            isAuthenticationIV.setVisibility(userInfo.getIsCertified() ? View.VISIBLE : View.GONE);
            isVipIV.setVisibility(userInfo.isVip() ? View.VISIBLE : View.GONE);
            userSignTV.setText(userInfo.getSign());
            userSignTV.setVisibility(TextUtils.isEmpty(userInfo.getSign()) ? View.GONE : View.VISIBLE);
        }
        // Builds the info line from up to two parts joined by " | ": the formatted age (0 when
        // unknown), then the height name. If only the extended info is present, the height stands
        // alone. With neither, the line is set empty.
        StringBuffer buffer = new StringBuffer();
        if(userInfo != null) {
            // The buffer is always empty at this point, so no separator is ever put before the
            // age.
            if(!TextUtils.isEmpty(buffer)) {
                buffer.append(" | ");
            }
            buffer.append(NumberFormatter.format(getActivity().getString(R.string.app_common_format_age), userInfo.getAge()==null?0:userInfo.getAge()));
        }
        if(userExtendInfo != null){
            // Height comes from the parsed attributes of the extended info; a null result or
            // missing height adds nothing.
            UserAttributesInfoBean attr = UserExtendInfoUtil.resolveUserAttributes(userExtendInfo.getAttributes());
            if(attr != null && attr.getHeight() != null){
                if(!TextUtils.isEmpty(buffer)) {
                    buffer.append(" | ");
                }
                buffer.append(attr.getHeight().getName());
            }
        }
        userInfoTV.setText(buffer);
    }

    private void onCancelClicked(View v){
        if(mListener != null){
            mListener.onCancel(this);
        }
    }

    private void onConfirmClicked(View v){
        if(mListener != null){
            mListener.onConfirm(this);
        }
    }

    /**
     * Handle returned by FileOpenCallback; zero means no sound was opened and onStop has nothing
     * to notify.
     */
    private int voiceSession;

    /**
     * Defaults are sound on with an empty path, which opens the bundled raw call sound. A saved
     * path that fails to open is erased and the default is used instead.
     */
    private void playMySound() {
        SharedPreferences preferences = Utils.getApp().getSharedPreferences(CALL_SOUND_KEY, Context.MODE_PRIVATE);
        boolean flag = preferences.getBoolean(CALL_SOUND_FLAG_B,true);
        String path_call = preferences.getString(CALL_SOUND_FLAG_C,"");

        if(flag) {
            // flag 为true 时播放
            if (!StringUtils.isEmpty(path_call)) {
                try {
                    Uri uri = Uri.parse(path_call);
                    voiceSession = ServiceLocator.get(FileOpenCallback.class).openUri(uri, true);
                } catch (Exception e) {
                    // 抛错 取消设置的值 播放默认的
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString(CALL_SOUND_FLAG_C, "");
                    edit.apply();
                    voiceSession = ServiceLocator.get(FileOpenCallback.class).openIndex(R.raw.app_sound_call_direct_bg, true);
                }
            } else {
                // 使用默认的
                voiceSession = ServiceLocator.get(FileOpenCallback.class).openIndex(R.raw.app_sound_call_direct_bg, true);
            }
        }
    }

    private void startCountdownTimer(){
        stopCountdownTimer();
        // One-second ticks update the cancel button label.
        mCountDownTimer = new CountDownTimer(mCountdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountdown = millisUntilFinished;
                updateCountdownText();
            }

            @Override
            public void onFinish() {
                mCountdown = 0;
                // Dropped here so that a later stopCountdownTimer does not cancel a timer that has
                // already finished.
                mCountDownTimer = null;
                // Shows the plain cancel label before the listener is told about the timeout.
                updateCountdownText();
                if(mListener != null){
                    mListener.onTimeout(RecommendVideoCallDialog.this);
                }
            }
        };
        mCountDownTimer.start();
    }

    private void stopCountdownTimer(){
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void updateCountdownText(){
        // Truncated seconds: 15,400 ms gives 15. While the value is above zero, the label reads
        // cancel(15s), and the whole formatted string is lowercased, localized label included. At
        // zero the label is the unchanged string resource.
        int countdownSecond = (int)(mCountdown / 1000);
        if(countdownSecond > 0){
            cancelBTN.setText(NumberFormatter.format("%s(%ds)",
                    getContext().getString(R.string.app_common_cancel),
                    countdownSecond).toLowerCase());
        }else{
            cancelBTN.setText(getContext().getString(R.string.app_common_cancel));
        }
    }

    public MoLiaoMQTTRecommendVideoCallNotify.Data getData() {
        return mData;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        // Sound and vibration start before applyData, so they run even when no payload has been
        // set.
        playMySound();
        VibratorUtils.vibrate(new long[]{0, 1000, 1000, 2000, 2000, 1000}, 1);
        applyData();
        // Only the user repository bus is used. Both the basic-info and the extended-info handlers
        // hear from it.
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
        // The timer is cancelled before the sound handle is released, so no tick updates the
        // button after stop.
        stopCountdownTimer();
        if (voiceSession != 0) {
            ServiceLocator.get(FileOpenCallback.class).notifyState(voiceSession);
            voiceSession = 0;
        }
        VibratorUtils.cancel();
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event){
        // Drops cache events outside the started window or before a payload exists.
        if(!isStarted || mData == null){
            return;
        }
        List<TUserExtendInfo> list = event.getData();
        for(TUserExtendInfo extendInfo : list){
            // The first extended-info entry for the payload's user replaces the stored one and
            // rebuilds all user views.
            if(extendInfo.getUserId() == mData.getUser().getUserId()){
                this.userExtendInfo = extendInfo;
                applyUserInfo();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event){
        if(!isStarted || mData == null){
            return;
        }
        List<TUser> list = event.getData();
        for(TUser userInfo : list){
            // Same match as the extended-info handler, but for the basic user record.
            if(userInfo.getUserId() == mData.getUser().getUserId()){
                this.userInfo = userInfo;
                applyUserInfo();
                break;
            }
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        typeIconIV = findViewById(R.id.iv_type_icon);
        avatarIV = findViewById(R.id.iv_avatar);
        nameTV = findViewById(R.id.tv_user_name);
        isAuthenticationIV = findViewById(R.id.iv_is_authentication);
        isVipIV = findViewById(R.id.iv_is_vip);
        tip_price = findViewById(R.id.tip_price);
        userInfoTV = findViewById(R.id.tv_user_info);
        userSignTV = findViewById(R.id.tv_user_sign);
        cancelBTN = findViewById(R.id.btn_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);

        // Both buttons only forward to the Listener. The dialog does not dismiss itself, so the
        // listener decides what follows.
        cancelBTN.setOnClickListener(v -> onCancelClicked(v));
        confirmBTN.setOnClickListener(v -> onConfirmClicked(v));

        setCancelable(false);
    }

    public void setData(MoLiaoMQTTRecommendVideoCallNotify.Data data) {
        this.mData = data;
        applyData();
    }

    public void setListener(Listener onActionListener) {
        this.mListener = onActionListener;
    }

    /**
     * 设置 提示 价格
     */
    public void setTips(String tips) {
        // Null becomes empty text. Before onViewCreated has set tip_price, the call has no effect
        // and the text is not kept for later.
        if (tips == null) {
            tips = "";
        }
        if (tip_price != null) {
            tip_price.setText(tips);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_video_and_voice_apply;
    }

    /**
     * Lets code outside the class trigger the same Listener callbacks as tapping the buttons.
     */
    public static void invokeCancel(RecommendVideoCallDialog dialog, View view) {
        dialog.onCancelClicked(view);
    }

    public static void invokeConfirm(RecommendVideoCallDialog dialog, View view) {
        dialog.onConfirmClicked(view);
    }
}
