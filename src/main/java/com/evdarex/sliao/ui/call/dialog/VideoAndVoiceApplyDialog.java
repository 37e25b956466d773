/*
 * Shows an incoming voice or video call request: a type icon, the caller's profile, a price or
 * free-minutes tip, and a cancel button that counts down to the call's end time. setData and
 * onViewCreated both lead into applyData, which does nothing until the views are bound and data is
 * set, so either may run first. applyData starts the countdown and onStart starts the ringtone,
 * vibration and event-bus registration; onStop releases all of these. Cancel, confirm and timeout
 * are reported to the one VideoAndVoiceApplyDialogListener, if one is set.
 */
package com.evdarex.sliao.ui.call.dialog;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import text.StringUtils;

import app.error2.FileOpenCallback;
import app.error2.TransferCallback;
import app.util.ImageLoader;
import app.util.VibratorUtils;
import app.util2.CommonUtils;
import app.util2.NumberFormatter;

import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class VideoAndVoiceApplyDialog extends BaseDialog {

    /**
     * SharedPreferences file and keys read by playMySound: CALL_SOUND_FLAG_B holds whether the
     * custom ring sound is on (default true), and CALL_SOUND_FLAG_C holds its URI string, which is
     * cleared when the URI fails to open.
     */
    private static final String CALL_SOUND_KEY = "CallSound";
    private static final String CALL_SOUND_FLAG_C = "call";
    private static final String CALL_SOUND_FLAG_B = "flagcall";

    private ImageView typeIconIV;
    private ImageView avatarIV;
    private TextView nameTV;
    private ImageView isAuthenticationIV;
    private ImageView isVipIV;
    private TextView userInfoTV;
    private TextView userSignTV;
    private Button cancelBTN;
    private Button confirmBTN;
    private TextView tip_price;

    /**
     * Call order on display; its type chooses voice (1) or video (2), its user id is the caller
     * looked up in the repositories, and its end time bounds the countdown.
     */
    private MoLiaoCallOrderReceivedEvent mData;
    private VideoAndVoiceApplyDialogListener mListener;
    /**
     * Running timer, or null when none; startCountdownTimer cancels any earlier one first, so at
     * most one ticks.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Remaining time in milliseconds, seeded in applyData, overwritten on each tick and read by
     * updateCountdownText.
     */
    private long mCountdown;
    /**
     * Handle returned by FileOpenCallback when the ringtone opens; 0 means onStop has nothing to
     * stop.
     */
    private int voiceSession;

    /**
     * Set only at the end of onViewCreated; guards applyData and both event handlers against views
     * that are not yet bound.
     */
    private boolean isCreated = false;

    /**
     * Caller profile and extended info, first read in applyData and later replaced by cache-change
     * events; either may be null, and applyUserInfo then skips the parts that need it.
     */
    private TUser userInfo;
    private TUserExtendInfo userExtendInfo;

    /**
     * Passed to getUserCallPriceByCallId to fetch the per-call voice and video prices used in the
     * tip.
     */
    private long callId;

    public VideoAndVoiceApplyDialog(Activity activity,long callId) {
        super(activity);
        this.callId = callId;
    }

    /**
     * Whichever of onViewCreated and setData runs second does the work. Calling it again restarts
     * the countdown from the current server time, because startCountdownTimer stops the old timer
     * first.
     */
    private void applyData() {
        if (!isCreated || mData == null) {
            return;
        }
        // Any type other than 1 or 2 only logs an error and leaves the icon as the layout set it.
        switch (mData.getType()) {
            case 1:
                typeIconIV.setImageResource(R.mipmap.app_match_video_and_voice_apply_voice_icon);
                break;
            case 2:
                typeIconIV.setImageResource(R.mipmap.app_match_video_and_voice_apply_video_icon);
                break;
            default:
                CommonUtils.logError("Wrong type: " + mData.getType());
                break;
        }
        // Each lookup takes a list of ids, so .get(0) picks the entry for the single caller; that
        // entry may be null, which applyUserInfo checks.
        userInfo = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(mData.getUser().getUserId())).get(0);
        userExtendInfo = UserRepository.getInstance().getUserExtendInfosNullable(Collections.singletonList(mData.getUser().getUserId())).get(0);
        applyUserInfo();

        // End time minus server time, floored at 1 so the timer always gets a positive span. For
        // example, end 60000 and server 45000 give 15000 ms, shown as 15 s; an end time already
        // past gives 1 ms, so the timer finishes almost at once and onTimeout fires.
        mCountdown = Math.max(1, mData.getEndTime() - (CommonRepository.getInstance().getServerTime()));
        updateCountdownText();
        startCountdownTimer();
    }

    /**
     * Fills the profile views, builds the age and height line, then may request the price tip.
     * Each cache-change event calls this again, so the price and coupon requests are sent again
     * each time.
     */
    private void applyUserInfo() {
        if (userInfo != null) {
            ImageLoader.getInstance().loadPlaceholderFill(getContext(), userInfo.getPortrait(), avatarIV, 0, null);
            nameTV.setText(userInfo.getShowName());
            isAuthenticationIV.setVisibility(userInfo.getIsCertified() ? View.VISIBLE : View.GONE);
            isVipIV.setVisibility(userInfo.isVip() ? View.VISIBLE : View.GONE);
            userSignTV.setText(userInfo.getSign());
            userSignTV.setVisibility(!TextUtils.isEmpty(userInfo.getSign()) ? View.VISIBLE : View.GONE);
        }

        // The buffer starts empty, so age is written with no separator and " | " goes before the
        // height only when age came first.
        StringBuffer sb = new StringBuffer();
        if (userInfo != null){
            if(!TextUtils.isEmpty(sb)){
                sb.append(" | ");
            }
            // The age is formatted into app_common_format_age; a null age shows as 0.
            sb.append(NumberFormatter.format(getActivity().getString(R.string.app_common_format_age),userInfo.getAge()==null?0:userInfo.getAge()));
        }
        if (userExtendInfo != null) {
            UserAttributesInfoBean userAttributesInfoBean = UserExtendInfoUtil.resolveUserAttributes(userExtendInfo.getAttributes());
            if (userAttributesInfoBean != null && userAttributesInfoBean.getHeight() != null) {
                if(!TextUtils.isEmpty(sb)){
                    sb.append(" | ");
                }
                sb.append(userAttributesInfoBean.getHeight().getName());
            }
        }
        userInfoTV.setText(sb);

//        获取我的免费券数量 如果免费券数超过0 提示 本次通话免费//优缺点：每次都要发请求
        TUser selfUserInfoFromLocal =SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The price tip is fetched only when the local user's gender is 1 and the caller's is 0;
        // otherwise tip_price keeps whatever text it had.
        if(selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender()==1 && userInfo != null && userInfo.getGender()==0){
            // Two chained requests: the prices for callId, then the coupon state for the caller.
            // Both observe on the main thread, so setTips touches views there, and AutoDispose
            // ties each to the activity's lifecycle (the outer one until ON_DESTROY). The activity
            // must be a LifecycleOwner or the cast throws.
            MoLiaoRepository.getInstance().getUserCallPriceByCallId(callId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) super.getActivity(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(priceBean -> {
                        Integer video = priceBean.getVideo();
                        Integer voice = priceBean.getVoice();
                        SelfRepository.getInstance().getMyCoupon( userInfo.getUserId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) mActivity)))
                                .subscribe(new Consumer<CouponInfo>() {
                                    @Override
                                    public void accept(CouponInfo couponInfo) throws Exception {
                                        //优惠券
                                        if(couponInfo!=null){
                                            // Tip order: free coupon minutes first, then a VIP
                                            // free call, then a discount, else full price.
                                            // Example: 3 coupon minutes, voice price 20 and
                                            // discount 0.8 give a tip of 3 free minutes followed
                                            // by a cost of 16.
                                            if(couponInfo.getCanUseCoupon() != null && couponInfo.getCanUseCoupon()>0){
                                                // A missing or non-positive discount counts as 1.0,
                                                // meaning full price once the free minutes are used.
                                                if (couponInfo.getDiscount() == null || couponInfo.getDiscount() <= 0) {
                                                    couponInfo.setDiscount(new Double(1.00));
                                                }
                                                // Stays 0.0 for a type other than 1 or 2.
                                                Double give_money=0.0;
                                                switch (mData.getType()) {
                                                    case 1:
                                                        give_money=voice * couponInfo.getDiscount();
                                                        break;
                                                    case 2:
                                                        give_money=video * couponInfo.getDiscount();
                                                        break;
                                                }
                                                Integer minute = couponInfo.getCanUseCoupon();
                                                // intValue truncates the amount, so 16.8 shows as
                                                // 16; it is formatted through the recharge voice
                                                // string and wrapped in parentheses.
                                                String canUseCoupon = NumberFormatter.format("(%s)", NumberFormatter.format(Utils.getApp().getString(R.string.app_activity_recharge_setting_show_input_voice),give_money.intValue()));
                                                setTips("本次通话免费" + minute + "分钟,"+minute+"分钟后"+canUseCoupon);
                                            }else if(couponInfo.getVipFree() != null && couponInfo.getVipFree()>0){
                                                String vip_free_call_txt = Utils.getApp().getString(R.string.app_vip_free_call_txt);
                                                // The VIP free-call text is prefixed, then every
                                                // parenthesis is stripped from the result.
                                                setTips(("本次通话将由"+vip_free_call_txt).replace("(","").replace(")",""));
                                            }else if(couponInfo.getDiscount() != null && couponInfo.getDiscount()>0){
                                                switch (mData.getType()) {
                                                    case 1:
                                                        Double give_money1 = voice * couponInfo.getDiscount();
                                                        String canUseC = NumberFormatter.format("(%s)", NumberFormatter.format(Utils.getApp().getString(R.string.app_activity_recharge_setting_show_input_voice),give_money1.intValue()));
                                                        if(give_money1.intValue()==0){
                                                            setTips("本次通话免费");
                                                        }else{
                                                            setTips("本次通话将消耗" + canUseC);
                                                        }
                                                        break;
                                                    case 2:
                                                        Double give_money = video * couponInfo.getDiscount();
                                                        String canUseCouponC = NumberFormatter.format("(%s)", NumberFormatter.format(Utils.getApp().getString(R.string.app_activity_recharge_setting_show_input_voice),give_money.intValue()));
                                                        if(give_money.intValue()==0){
                                                            setTips("本次通话免费");
                                                        }else{
                                                            setTips("本次通话将消耗" + canUseCouponC);
                                                        }
                                                        break;
                                                }
                                            }else{
                                                //正常消耗
                                                switch (mData.getType()) {
                                                    case 1:
                                                        // No coupon, VIP or discount: the full price is
                                                        // used, and a price of 0 shows the free-call tip.
                                                        Double give_money2 = voice * 1.00;
                                                        String canUseCoupon2 = NumberFormatter.format("(%s)", NumberFormatter.format(Utils.getApp().getString(R.string.app_activity_recharge_setting_show_input_voice),give_money2.intValue()));
                                                        if(give_money2==0){
                                                            setTips("本次通话免费");
                                                        }else{
                                                            setTips("本次通话将消耗" + canUseCoupon2);
                                                        }
                                                        break;
                                                    case 2:
                                                        Double give_money3 = video * 1.00;
                                                        String canUseCoupon3 = NumberFormatter.format("(%s)", NumberFormatter.format(Utils.getApp().getString(R.string.app_activity_recharge_setting_show_input_voice),give_money3.intValue()));
                                                        if(give_money3==0){
                                                            setTips("本次通话免费");
                                                        }else{
                                                            setTips("本次通话将消耗" + canUseCoupon3);
                                                        }
                                                        break;
                                                }
                                            }
                                            // Clears whatever tip the branches above set when the
                                            // response has no tips text, so the server's tips
                                            // field decides whether any tip shows.
                                            if(couponInfo.getTips() == null || StringUtils.isEmpty(couponInfo.getTips())){
                                                setTips("");
                                            }
                                        }else{
                                            // A null coupon response clears the tip.
                                            setTips("");
                                        }
                                    }
                                },
                                        e -> {
                                            // A coupon-request error is reported and clears the
                                            // tip; a price-request error is only reported, leaving
                                            // the tip unchanged.
                                            ServiceLocator.get(TransferCallback.class).onError(e);
                                            setTips("");
                                        });
                    },ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    /**
     * Does nothing without a listener; it neither dismisses the dialog nor stops the timer,
     * leaving that to the listener.
     */
    void onCancelClick(View v) {
        if (mListener != null) {
            mListener.onCancel(this);
        }
    }

    /**
     * Does nothing without a listener; closing the dialog is left to the listener.
     */
    void onConfirmClick(View v) {
        if (mListener != null) {
            mListener.onConfirm(this);
        }
    }

    /**
     * Plays only while the custom-sound flag is true (default true): the stored URI when present,
     * else the bundled default. If opening the URI throws, the stored URI is cleared so later
     * calls go straight to the default, and the default plays now. With the flag off nothing plays
     * and voiceSession is left unchanged.
     */
    private void playMySound(){
        SharedPreferences sysConfig = Utils.getApp().getSharedPreferences(CALL_SOUND_KEY, Context.MODE_PRIVATE);
        boolean isUserCustomSound = sysConfig.getBoolean(CALL_SOUND_FLAG_B,true);
        String customCallSoundUri = sysConfig.getString(CALL_SOUND_FLAG_C,"");
        if(isUserCustomSound){
            if(!StringUtils.isEmpty(customCallSoundUri)){
                try {
                    Uri ringtoneUri = Uri.parse(customCallSoundUri);
                    voiceSession = ServiceLocator.get(FileOpenCallback.class).openUri(ringtoneUri, true);
                } catch (Exception e) {
                    //在铃声不存在时，重置用户配置
                    SharedPreferences.Editor edit =sysConfig.edit();
                    edit.putString(CALL_SOUND_FLAG_C,"");
                    edit.apply();
                    //播放默认提示铃声
                    voiceSession = ServiceLocator.get(FileOpenCallback.class).openIndex(R.raw.app_sound_call_direct_bg, true);
                }
            }else{
                //播放默认提示铃声
                voiceSession = ServiceLocator.get(FileOpenCallback.class).openIndex(R.raw.app_sound_call_direct_bg, true);
            }
        }
    }

    /**
     * Null becomes empty text. An unbound tip_price is looked up again, and the text is dropped if
     * the view still cannot be found.
     */
    private void setTips(String s) {
        Log.d("设置价格",s+"");
        if(s==null){
            s="";
        }
        if(tip_price==null){
            tip_price =(TextView) findViewById(R.id.tip_price);
            Log.d("设置价格","tip_price is null");
            if(tip_price==null){
                return;
            }
        }
        tip_price.setText(s);
        Log.d("设置价格",s+"");
    }

    private void startCountdownTimer() {
        stopCountdownTimer();
        // Ticks every 1000 ms over mCountdown ms; each tick stores the time left and relabels the
        // cancel button.
        mCountDownTimer = new CountDownTimer(mCountdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountdown = millisUntilFinished;
                updateCountdownText();
            }

            @Override
            public void onFinish() {
                // The timer reference is cleared before the listener is notified, so a later
                // stopCountdownTimer finds nothing to cancel.
                mCountdown = 0;
                mCountDownTimer = null;
                updateCountdownText();
                if (mListener != null) {
                    mListener.onTimeout(VideoAndVoiceApplyDialog.this);
                }
            }
        };
        mCountDownTimer.start();
    }

    private void stopCountdownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void updateCountdownText() {
        // Integer division truncates: 14999 ms shows 14 s, and under 1000 ms the plain cancel
        // label is shown.
        int second = (int) (mCountdown / 1000);
        if (second > 0) {
            // The whole label, the cancel text followed by the seconds in parentheses, is
            // lowercased.
            cancelBTN.setText(NumberFormatter.format("%s(%ds)", getContext().getString(R.string.app_common_cancel), second).toLowerCase());
        } else {
            cancelBTN.setText(getContext().getString(R.string.app_common_cancel));
        }
    }

    public MoLiaoCallOrderReceivedEvent getData() {
        return mData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_video_and_voice_apply;
    }

    @Override
    public void onStart() {
        // Ringtone and vibration restart each time the dialog starts; the bus registration here
        // pairs with the unregister in onStop.
        super.onStart();
        //播放来电铃声
        playMySound();
        //震动
        VibratorUtils.vibrate(new long[]{0, 1000, 1000, 2000, 2000, 1000}, 1);
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        // Releases what onStart and applyData began: the timer, the ringtone session, the
        // vibration and the bus registration.
        super.onStop();
        stopCountdownTimer();
        //停止来电铃声
        if (voiceSession != 0) {
            ServiceLocator.get(FileOpenCallback.class).notifyState(voiceSession);
            // Reset to 0 so a second onStop does not notify the same session again.
            voiceSession = 0;
        }
        VibratorUtils.cancel();
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        // Binds views and click listeners, and sets isCreated only after every view is found, so
        // applyData can then apply any data set earlier.
        super.onViewCreated(savedInstanceState);
        typeIconIV = findViewById(R.id.iv_type_icon);
        avatarIV = findViewById(R.id.iv_avatar);
        nameTV = findViewById(R.id.tv_user_name);
        isAuthenticationIV = findViewById(R.id.iv_is_authentication);
        isVipIV = findViewById(R.id.iv_is_vip);
        userInfoTV = findViewById(R.id.tv_user_info);
        userSignTV = findViewById(R.id.tv_user_sign);
        cancelBTN = findViewById(R.id.btn_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);
        tip_price=findViewById(R.id.tip_price);

        cancelBTN.setOnClickListener(new VideoAndVoiceApplyCancelClickListener(this));
        confirmBTN.setOnClickListener(new VideoAndVoiceApplyConfirmClickListener(this));
        setCancelable(false);

        isCreated = true;
        applyData();
    }

    /**
     * May be called before the view exists; applyData then returns at once and onViewCreated
     * applies the data later.
     */
    public void setData(MoLiaoCallOrderReceivedEvent data) {
        mData = data;
        applyData();
    }

    /**
     * One listener only; setting again replaces it, and null silences cancel, confirm and timeout.
     */
    public void setListener(VideoAndVoiceApplyDialogListener listener) {
        mListener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
        if (!isCreated || mData == null) {
            return;
        }
        for (TUserExtendInfo userExtendInfo : event.getData()) {
            if (userExtendInfo.getUserId() == mData.getUser().getUserId()) {
                this.userExtendInfo = userExtendInfo;
                applyUserInfo();
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        if (!isCreated || mData == null) {
            return;
        }
        for (TUser user : event.getData()) {
            if (user.getUserId() == mData.getUser().getUserId()) {
                this.userInfo = user;
                applyUserInfo();
                return;
            }
        }
    }

    /**
     * onCancel and onConfirm come from the throttled buttons, onTimeout from the countdown's end;
     * none of these paths dismisses the dialog.
     */
    public interface VideoAndVoiceApplyDialogListener {
        void onCancel(VideoAndVoiceApplyDialog dialog);

        void onConfirm(VideoAndVoiceApplyDialog dialog);

        void onTimeout(VideoAndVoiceApplyDialog dialog);
    }
}
