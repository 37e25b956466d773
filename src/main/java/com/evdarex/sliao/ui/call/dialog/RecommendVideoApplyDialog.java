/*
 * Shows a full-screen, non-cancelable screen for a received recommended call order: two avatars, a
 * background image, a seconds countdown with tip text, and a row of six fading dots. setData only
 * stores the event until onStart has run. onStart starts the ring sound, vibration and dot
 * animation, applies the data, and subscribes to the self and user repository buses. onStop undoes
 * each of these. When the countdown ends, the Listener gets onTimeout.
 */
package com.evdarex.sliao.ui.call.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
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

public class RecommendVideoApplyDialog extends BaseDialog {
    /**
     * Name of the shared preferences file that holds the call sound settings. The same three
     * strings appear in RecommendVideoCallDialog, so both dialogs read the same preference file.
     */
    private static final String CALL_SOUND_KEY = "CallSound";
    private static final String CALL_SOUND_FLAG_C = "call";
    private static final String CALL_SOUND_FLAG_B = "flagcall";

    /**
     * Step of the dot animation in milliseconds. Each tick shifts the colour pattern one dot
     * along.
     */
    private final long mInterval = 200;
    public interface Listener {
        void onTimeout(RecommendVideoApplyDialog dialog);
    }

    private final View[] potViews = new View[6];
    /**
     * Six colours for the six dots, from opaque white down to mostly transparent white. Each index
     * must stay valid for potViews, so both arrays have to keep the same length.
     */
    private final int[] potColors = new int[]{
            0xFFFFFFFF,
            0xCCFFFFFF,
            0xB8FFFFFF,
            0x8FFFFFFF,
            0x57FFFFFF,
            0x2BFFFFFF,
    };

    private ImageView bgIV;
    private ImageView avatarLeftIV;
    private ImageView avatarRightIV;
    private TextView countdownTV;
    private TextView tipTV;

    private Listener mListener;
    private MoLiaoRecommendCallOrderReceivedEvent mData;
    private TUser selfInfo;
    private TUser userInfo;
    private CountDownTimer mAnimationTimer;
    private CountDownTimer mCountDownTimer;
    /**
     * Remaining time in milliseconds. It starts from the event value and is overwritten by every
     * timer tick.
     */
    private long mCountdown;

    /**
     * Set in onStart and cleared in onStop. applyData and the bus handlers do nothing while it is
     * false, so views are only touched between start and stop.
     */
    private boolean isStarted = false;

    public RecommendVideoApplyDialog(Activity activity) {
        super(activity);
    }

    /**
     * Runs from both setData and onStart, and only does work once both have happened. Calling it
     * again restarts the countdown from the event's full countdown value.
     */
    private void applyData(){
        if(!isStarted || mData == null){
            return;
        }
        selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        applySelfInfo();
        // Asks the user cache for a single id and takes the first entry; applyUserInfo skips a
        // null result.
        userInfo = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(mData.getUser().getUserId()))
                .get(0);
        applyUserInfo();
        mCountdown = mData.getCountdown();
        updateCountdownText();
        startCountdownTimer();
    }

    private void applySelfInfo(){
        if(selfInfo == null){
            return;
        }
        ImageLoader.getInstance().loadAvatar(getContext(), selfInfo.getPortrait(), avatarRightIV, null);
    }

    private void applyUserInfo(){
        if(userInfo == null){
            return;
        }
        ImageLoader.getInstance().loadSized(getContext(), userInfo.getPortrait(), bgIV, 4, 8, null);
        ImageLoader.getInstance().loadAvatar(getContext(), userInfo.getPortrait(), avatarLeftIV, null);
    }

    /**
     * Handle returned by FileOpenCallback when the sound is opened. Zero means nothing was opened,
     * so onStop skips notifyState.
     */
    private int voiceSession;

    /**
     * The flag defaults to true and the path defaults to empty. So with no saved settings, the
     * bundled raw call sound is opened.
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

    private void startAnimation(){
        // Resets the dots to offset 0 first. The timer object is kept by stopAnimation, so it is
        // reused here rather than rebuilt.
        stopAnimation();
        if(mAnimationTimer == null){
            mAnimationTimer = new CountDownTimer(Long.MAX_VALUE, mInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed milliseconds divided by the step gives the tick count. For example,
                    // 600 ms after start it is 3, so dot 0 shows potColors[3].
                    int index = (int) ((Long.MAX_VALUE - millisUntilFinished) / mInterval);
                    updatePotColor(index);
                }

                @Override
                public void onFinish() {
                }
            };
        }
        mAnimationTimer.start();
    }

    private void startCountdownTimer(){
        // Cancels any running countdown so that a second applyData never leaves two timers firing.
        stopCountdownTimer();
        mCountDownTimer = new CountDownTimer(mCountdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps mCountdown in step with the timer, so updateCountdownText reads the
                // current value.
                mCountdown = millisUntilFinished;
                updateCountdownText();
            }

            @Override
            public void onFinish() {
                // Zeroed so the text shows 0s before the listener is told about the timeout.
                mCountdown = 0;
                updateCountdownText();
                if(mListener != null){
                    mListener.onTimeout(RecommendVideoApplyDialog.this);
                }
            }
        };
        mCountDownTimer.start();
    }

    private void stopAnimation(){
        if(mAnimationTimer != null){
            mAnimationTimer.cancel();
        }
        // Puts the dots back at offset 0 (dot i shows colour i) after the timer is cancelled.
        updatePotColor(0);
    }

    private void stopCountdownTimer(){
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void updateCountdownText(){
        // Integer division truncates: 9500 ms shows as 9s. The same seconds value is formatted
        // into the tip string resource.
        int sec = (int) (mCountdown / 1000);
        countdownTV.setText(NumberFormatter.format("%ds", sec));
        tipTV.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_recommend_video_apply_tip),
                sec));
    }

    private void updatePotColor(int offset){
        int size = potViews.length;
        for(int i = 0; i < size; i++){
            View v = potViews[i];
            // Rotates the palette by offset. With offset 1, dot 0 takes colour 1 and dot 5 wraps
            // round to colour 0.
            v.setBackgroundColor(potColors[(i + offset) % potColors.length]);
        }
    }

    public MoLiaoRecommendCallOrderReceivedEvent getData() {
        return mData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event){
        // Ignores updates before start, after stop, or when no event has been set.
        if(!isStarted || mData == null){
            return;
        }
        selfInfo = event.getData();
        applySelfInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;

        // Sound, vibration and animation start before data is applied, so they run even when mData
        // is still null.
        playMySound();
        VibratorUtils.vibrate(new long[]{0, 1000, 1000, 2000, 2000, 1000}, 1);
        startAnimation();
        applyData();
        // Registration comes after applyData. Changes announced during start are therefore only
        // picked up by later events.
        SelfRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
        // Passes the open handle to notifyState once and then clears it, so a repeated onStop does
        // not send it again.
        if (voiceSession != 0) {
            ServiceLocator.get(FileOpenCallback.class).notifyState(voiceSession);
            voiceSession = 0;
        }

        VibratorUtils.cancel();
        stopAnimation();
        stopCountdownTimer();
        SelfRepository.getInstance().getEventBus().unregister(this);
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event){
        if(!isStarted || mData == null){
            return;
        }
        List<TUser> list = event.getData();
        for(TUser userInfo : list){
            // Only the first matching user in the event list replaces the cached userInfo.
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
        bgIV = findViewById(R.id.iv_bg);
        avatarLeftIV = findViewById(R.id.iv_avatar_left);
        avatarRightIV = findViewById(R.id.iv_avatar_right);
        countdownTV = findViewById(R.id.tv_countdown);
        tipTV = findViewById(R.id.tv_tip);
        potViews[0] = findViewById(R.id.vw_pot_00);
        potViews[1] = findViewById(R.id.vw_pot_01);
        potViews[2] = findViewById(R.id.vw_pot_02);
        potViews[3] = findViewById(R.id.vw_pot_03);
        potViews[4] = findViewById(R.id.vw_pot_04);
        potViews[5] = findViewById(R.id.vw_pot_05);
        // Back presses and outside touches cannot dismiss the dialog.
        setCancelable(false);
    }

    /**
     * May be called before or after the dialog is shown. Before start the event is only stored.
     */
    public void setData(MoLiaoRecommendCallOrderReceivedEvent data) {
        this.mData = data;
        applyData();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Window settings for BaseDialog: full dim, full-screen size, and no window animation.
     */
    @Override
    public float getDimAmount() {
        return 1;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_recommend_video_apply;
    }

    @Override
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }
}
