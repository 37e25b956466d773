/*
 * Runs the full-screen voice-call screen. It reads the callee, call source and user kind from its
 * extras, and the nested factory builds one of three call view models from them. Its observers
 * mirror that model's LiveData into avatar, name, timer, mute, speaker, game and gift views.
 * Button clicks go through small listener classes and static handlers, either back into the model
 * (mute, speaker, hangup) or into dialogs, and each dialog opens only when no fragment with its
 * tag exists. While a call is live and the app may draw overlays, leaving via back or stop shrinks
 * the call into an EasyFloat window; tapping that window relaunches the app and reopens the call,
 * and resuming dismisses it.
 */
package com.evdarex.sliao.ui.call.view;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.chat.ui.GiftDiscountController;
import app.chat.ui.GiftNumInputDialog;
import app.dialog2.CommonWhiteDialogFragment;
import app.error2.Playable;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import com.uber.autodispose.SingleSubscribeProxy;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.ThrottleClickListener;
import app.util2.NumberFormatter;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.call.model.CallDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.FloatWindowHelp;
import com.evdarex.sliao.ui.message.widget.DiscountView;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomBannerBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.widget.RoomGiftDialog;
import com.evdarex.sliao.ui.widget.announcement.ChatAnnouncementView;
import com.evdarex.uikit.activity.LifecycleToastActivity;
import com.xinuo.qiyu.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import boxdialog.BoxNoticeDialog;
import boxdialog.BoxRecordDialog;
import boxdialog.CreateBoxDialog;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.EasyFloat;
import gift.GiftEffectAnimator;
import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 通话房间Activity
 */
public final class CallVoiceRoomActivity<T extends CallVoiceRoomViewModel> extends LifecycleToastActivity implements RoomBoxDialog.RoomBoxDialogListener, CreateBoxDialog.CreateBoxListener, RoomGiftDialog.GiftDialogListener, CommonWhiteDialogFragment.CommonWhiteDialogListener, GiftNumInputDialog.GiftNumInputListener, GiftEffectAnimator.SeatLocator {
    /**
     * Tag used to look up an EasyFloat window; onRestart and onResume dismiss any window under it,
     * and returnHome shows its own window only when none under this tag is showing.
     */
    private static final String TAG2 = "";
    private static final String NAME = CallVoiceRoomActivity.class.getName();
    /**
     * Extra keys are prefixed with the class name so they cannot collide with other extras in the
     * same bundle; createBundle writes them, and initBeforeView and onSaveInstanceState read and
     * rewrite the same keys.
     */
    private static final String ARG_USER = NAME + ".arg_user";
    private static final String ARG_FROM_TYPE = NAME + ".arg_from_type";
    private static final String ARG_USER_TYPE = NAME + ".arg_user_type";
    private static final String ARG_IS_CALL_OTHER = NAME + ".arg_is_call_other";

    /**
     * Helper for the float window's view, avatar and timer; set when the window is created,
     * started and stopped by its show and hide callbacks, and released and cleared in its dismiss
     * callback.
     */
    private FloatWindowHelp floatWindowHelp = null;


    /**
     * Views looked up in onViewCreated; the mute, hangup and speaker icons each have a label that
     * the model observers show and hide together with them.
     */
    private ImageView bgIV;
    private ImageView otherAvatarIV;
    private ImageView iv_avatar_left;
    private ImageView iv_avatar_right;
    private ImageView muteIV;
    private ImageView hangupIV;
    private ImageView speakerIV;
    private ImageButton ivBack;
    private TextView otherIdTV;
    private TextView linkStateTV;
    private TextView linkTimeTV;
    private TextView tv_u_name;
    private TextView tv_focus_info;
    private TextView muteTV;
    private TextView hangupTV;
    private TextView speakerTV;
    private LinearLayout gameLL;
    private LinearLayout to_cz_ll;
    private ConstraintLayout giftCL;
    private ImageButton giftIB;
    private DiscountView giftDiscountDV;
    private ImageView giftNewIV;
    private RoomGiftShow giftRGS;

    private Banner<RoomBannerBean, BannerImageAdapter<RoomBannerBean>> gamesBN;
    private CircleIndicator circleIndicator;


    /**
     * Call parameters restored from saved state or intent extras; mUserType and mFromType pick the
     * view model class, and all four are handed to the factory.
     */
    private TUser mUser;
    private int mFromType;
    private int mUserType;
    private boolean isCallOther;

    /**
     * Builds the extras this screen expects. Example: userType 0 with fromType 1 later selects the
     * direct-call model, and userType 1 selects the robot model whatever fromType is. Any other
     * userType, or a fromType other than 0 or 1 with userType 0, makes view model creation throw.
     */
    public static Bundle createBundle(TUser user, int fromType, int userType, boolean isCallOther) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_USER, user);
        bundle.putInt(ARG_FROM_TYPE, fromType);
        bundle.putInt(ARG_USER_TYPE, userType);
        bundle.putBoolean(ARG_IS_CALL_OTHER, isCallOther);
        return bundle;
    }

    /**
     * Elapsed call milliseconds, written by the timer observer and handed to each FloatWindowHelp,
     * so the float window reads the same running value; being static, it is shared by every
     * instance of this activity.
     */
    private final static AtomicLong now = new AtomicLong();
    /**
     * Fragment tags for the dialogs; each show method checks its tag first so repeated clicks do
     * not stack duplicates, and the dialog callbacks compare a fragment's tag against these to
     * tell which dialog answered.
     */
    private static final String FRAGMENT_TAG_PREFIX = CallVoiceRoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_BOX = FRAGMENT_TAG_PREFIX + "box";
    private static final String FRAGMENT_TAG_BOX_CREATE = FRAGMENT_TAG_PREFIX + "box_create";
    private static final String FRAGMENT_TAG_BOX_RECORD = FRAGMENT_TAG_PREFIX + "box_record";
    private static final String FRAGMENT_TAG_BOX_NOTICE = FRAGMENT_TAG_PREFIX + "box_notice";
    private static final String FRAGMENT_TAG_ROOM_GIFT = FRAGMENT_TAG_PREFIX + "room_gift";
    private static final String FRAGMENT_TAG_SEND_GIFT_NUM_INPUT = FRAGMENT_TAG_PREFIX + "send_gift_num_input";
    private static final String FRAGMENT_TAG_NOT_ENOUGH_MONEY = FRAGMENT_TAG_PREFIX + "not_enough_money";
    private static final String FRAGMENT_TAG_CONFIRM_HANGUP = FRAGMENT_TAG_PREFIX + "confirm_hangup";
    /**
     * Touch tracking for MotionEventHandle: last pointer position, distance moved on each axis
     * since the press, and the press time.
     */
    private float DownX = 0;
    private float DownY = 0;
    private float moveX = 0;
    private float moveY = 0;
    private long currentMS = 0;
    /**
     * Set to true once returnBack has shrunk the call, so onStop does not also start the home
     * float window; reset to null in onResume and on a home key press, and onStop acts only while
     * it is null.
     */
    private Boolean back = null;

    /**
     * Back handling is left to onKeyDown, so the default back behaviour, which would finish the
     * activity, does not run from here.
     */
    @Override
    public void onBackPressed() {
        // 返回键由 onKeyDown 处理
        Log.d("onKeyDown", "");
    }
    /**
     * 返回键与home键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a back press counts; with overlay permission the call shrinks
        // into a float window, without it this method does nothing further.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (hasOverlayPermission()) {
                returnBack();
            } else {
                Log.d("", "onKeyDown: 没权限 集成父类");
            }
        }
        // Clears back so that a stop following a home press is treated as leaving via home.
        if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
            back = null;
        }
        // Returns false on every path, so the key is always reported as unhandled.
        return false;
    }

    /**
     * True from view model creation until the model reports leaving the room; onStop shrinks the
     * call into a float window only while this is true.
     */
    private boolean calling = false;

    @Override
    public void onStop() {
        // Leaving via home or another app stops the activity with back still null, and with
        // overlay permission the call shrinks into the home float window. After a back press back
        // is true, so this is skipped because returnBack already created a window.
        if (calling) {
            if (back == null) {
                // home键缩小界面
                if (hasOverlayPermission())
                    returnHome();
            }
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to the full screen removes whichever float window is showing, since the call
        // UI is visible again.
        if (EasyFloat.isShow(TAG2)) {
            EasyFloat.dismiss(TAG2);
        }
        if (EasyFloat.isShow(TAG)) {
            EasyFloat.dismiss(TAG);
        }
    }

    @Override
    public void onResume() {
        // Resetting back here makes the next stop be judged afresh; the float windows are
        // dismissed just as in onRestart.
        back = null;
        if (EasyFloat.isShow(TAG2)) {
            EasyFloat.dismiss(TAG2);
        }
        if (EasyFloat.isShow(TAG))
            EasyFloat.dismiss(TAG);

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CallVoiceRoomActivity.super.onCreate(savedInstanceState);
        // FLAG_SECURE also keeps the window content out of recent-apps thumbnails and off
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);//去除系统截屏功能，去除系统截屏功能，去除系统截屏功能，去除系统截屏功能
    }

    // 触碰处理
    private boolean MotionEventHandle(MotionEvent event) {
        // Decides whether a gesture on the float window was a drag. Movement is summed per axis
        // between events, and on release true comes back only if the press lasted over 200 ms and
        // either sum exceeds 20. Example: a press at x 100 then moves to 110 and 125 give moveX 10
        // + 15 = 25; releasing after 300 ms returns true, while releasing after 150 ms returns
        // false and counts as a tap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DownX = event.getX();
                DownY = event.getY();
                // The sums restart at each press so every new gesture is measured on its own.
                moveX = 0;
                moveY = 0;
                currentMS = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = moveX + Math.abs(event.getX() - DownX);
                moveY = moveY + Math.abs(event.getY() - DownY);
                // The position updates after each step, so the sums are path length, not
                // straight-line distance; moving right 30 and back 30 gives 60.
                DownX = event.getX();
                DownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis() - currentMS > 200) {
                    if (moveX > 20 || moveY > 20)
                        return true; //中断事件向上层的传递
                }
                break;

        }
        return false;
    }

    @NonNull
    @Override
    public Class<T> getViewModelClass() {
        // Keep this mapping in step with CallVoiceRoomViewModelFactory.create, which picks its
        // model by the same two fields and casts it to the requested class.
        switch (mUserType) {
            case 0: {// 正常用户
                switch (mFromType) {
                    case 0: {
                        return (Class<T>) CallMatchVoiceRoomViewModel.class;
                    }
                    case 1: {
                        return (Class<T>) CallDirectVoiceRoomViewModel.class;
                    }
                    default:
                        // An unknown value throws Error instead of falling back to a default
                        // model.
                        throw new Error("Wrong from type: " + mFromType);
                }
            }
            case 1: {// 机器人
                return (Class<T>) CallRobotDirectVoiceRoomViewModel.class;
            }
            default:
                throw new Error("Wrong user type: " + mUserType);
        }
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The factory is built from the fields set in initBeforeView, so those must already be
        // read when the view model is requested.
        return new CallVoiceRoomViewModelFactory(mUser, mFromType, mUserType, isCallOther);
    }

    @NonNull
    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @NonNull
    @Override
    public int getLayoutId() {
        return R.layout.app_activity_voice_chat;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes precedence over the intent so a recreated activity keeps its call
        // parameters.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        mUser = bundle.getParcelable(ARG_USER);
        mFromType = bundle.getInt(ARG_FROM_TYPE);
        mUserType = bundle.getInt(ARG_USER_TYPE);
        isCallOther = bundle.getBoolean(ARG_IS_CALL_OTHER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the call parameters back under the extra keys so initBeforeView can restore them
        // after recreation.
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_USER, mUser);
        outState.putInt(ARG_FROM_TYPE, mFromType);
        outState.putInt(ARG_USER_TYPE, mUserType);
        outState.putBoolean(ARG_IS_CALL_OTHER, isCallOther);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bgIV = findViewById(R.id.iv_bg);
        otherAvatarIV = findViewById(R.id.iv_other_avatar);
        iv_avatar_left = findViewById(R.id.iv_avatar_left);
        iv_avatar_right = findViewById(R.id.iv_avatar_right);
        muteIV = findViewById(R.id.iv_mute);
        hangupIV = findViewById(R.id.iv_hangup);
        speakerIV = findViewById(R.id.iv_speaker);
        ivBack = findViewById(R.id.iv_back);
        // Each button listener is a small class that forwards to a static handler and from there
        // to a private method of this activity.
        ivBack.setOnClickListener(new CallVoiceRoomBackClickListener(this));


        otherIdTV = findViewById(R.id.tv_other_id);
        linkStateTV = findViewById(R.id.tv_link_state);
        linkTimeTV = findViewById(R.id.tv_link_time);
        tv_u_name = findViewById(R.id.tv_u_name);
        tv_focus_info = findViewById(R.id.tv_focus_info);
        muteTV = findViewById(R.id.tv_mute);
        hangupTV = findViewById(R.id.tv_hangup);
        speakerTV = findViewById(R.id.tv_speaker);
        gameLL = findViewById(R.id.ll_games);
        to_cz_ll = findViewById(R.id.to_cz_ll);
        // Opens recharge with the callee's user id; nothing happens when no user was passed.
        to_cz_ll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (mUser != null) {
                    ActivityNavigator.getInstance().openRecharge(CallVoiceRoomActivity.this, mUser.getUserId());
                }
            }
        });
        // 礼物
        giftCL = findViewById(R.id.cl_gift);
        giftIB = findViewById(R.id.ibtn_send_gift);
        giftDiscountDV = findViewById(R.id.dv_gift_discount);
        giftNewIV = findViewById(R.id.iv_gift_new);
        giftRGS = findViewById(R.id.rgs_gift);
        // 游戏入口
        gamesBN = findViewById(R.id.bn_games);
        circleIndicator = findViewById(R.id.circle_indicator);


        muteIV.setOnClickListener(new CallVoiceRoomMuteClickListener(this));
        hangupIV.setOnClickListener(new CallVoiceRoomHangupClickListener(this));
        speakerIV.setOnClickListener(new CallVoiceRoomSpeakerClickListener(this));


        // 是否加载小金蛋4D 所有的开关
        ((SingleSubscribeProxy) MoLiaoRepository.getInstance().getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))))
                .subscribe((Consumer<ConfigBean>) bean -> {
                    // A null config, or a smash flag other than TRUE, hides the game banner and
                    // skips its setup.
                    boolean temp = bean != null && Boolean.TRUE.equals(bean.getSmash());
                    if (!temp) {
                        gamesBN.setVisibility(View.GONE);
                        return;
                    }
                    gamesBN.setVisibility(View.VISIBLE);
                    // Banner items come from RoomBannerBean.getBannerData, and each shows a local
                    // image resource fitted inside its slot.
                    gamesBN.setAdapter(new BannerImageAdapter<RoomBannerBean>(RoomBannerBean.getBannerData()) {
                        @Override
                        public void onBindView(BannerImageHolder holder, RoomBannerBean data, int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ImageLoader.getInstance().loadResource(CallVoiceRoomActivity.this, data.getImageRes(), holder.imageView, null);
                        }
                    }, true)
                            .addBannerLifecycleObserver(this)
                            .setOrientation(Banner.HORIZONTAL)
                            // 指示器设置
                            .setIndicator(circleIndicator, false)
                            .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                            .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                            .setIndicatorWidth(DensityUtils.dp2px(4), DensityUtils.dp2px(4));

                    // Position 0 opens the golden-egg screen and position 1 the box dialog; any
                    // other position does nothing, so the order of getBannerData must match these
                    // cases.
                    gamesBN.setOnBannerListener((data, i) -> {
                        switch (i) {
                            case 0:
                                ActivityNavigator.getInstance().openRoomGoldenEggDefault(this, false);
                                break;
                            case 1:
                                showBoxDialog();
                                break;
                        }
                    });
                }, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);


        // The controller is not kept in a field; the lambda it receives opens the gift dialog.
        new GiftDiscountController(this, giftIB, giftDiscountDV, giftNewIV,
                (view) -> showGiftDialog());

        // The follow button on the right avatar follows the callee; focusUser skips the request
        // when the callee is already followed.
        iv_avatar_right.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (mUser != null) {
                    focusUser(mUser.getUserId());
                }
            }
        });

        // 设置是否已关注
        if (mUser != null) {
            ((SingleSubscribeProxy) SelfRepository.getInstance().isFocus(Collections.<Long>singletonList(mUser.getUserId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
                    .subscribe((Consumer<IsFocusBean>) followBean -> {
                // Reset before scanning so that a response with no focus entries shows the callee
                // as not followed; a single entry with isFocus true is enough to mark it followed.
                isFocus = false;
                if (followBean.getFocuses() != null && followBean.getFocuses().length > 0) {
                    for (IsFocusBean.FocusBean bean : followBean.getFocuses()) {
                        if (bean != null && bean.getIsFocus()) {
                            isFocus = true;
                            break;
                        }
                    }
                }
                // A followed callee hides the follow button and shows the followed text; otherwise
                // the reverse.
                if (isFocus) {
                    tv_focus_info.setText(R.string.app_mine_focus_successful);
                    tv_focus_info.setVisibility(View.VISIBLE);
                    iv_avatar_right.setVisibility(View.GONE);
                } else {
                    tv_focus_info.setVisibility(View.GONE);
                    iv_avatar_right.setVisibility(View.VISIBLE);
                }

            }, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        }


        // 通话房间公告
        ConfigBean cfg = MoLiaoRepository.getInstance().getConfigFromLocal();
        // The announcement text comes from the locally cached config, read synchronously here
        // rather than through a subscription.
        ChatAnnouncementView chatAnnouncementView = findViewById(R.id.cav_announcement);
        chatAnnouncementView.setContent(cfg.getChatTips());

    }

    /**
     * Whether the current user already follows the callee; set by the isFocus lookup and by a
     * successful follow, and checked by focusUser to avoid a second request.
     */
    private boolean isFocus = false;

    private void focusUser(long userId) {
        // When the callee is already followed, only the UI is refreshed and no request is sent.
        if (isFocus) {
            tv_focus_info.setText(R.string.app_mine_focus_successful);
            iv_avatar_right.setVisibility(View.GONE);
            tv_focus_info.setVisibility(View.VISIBLE);
        } else {
            ((SingleSubscribeProxy) SelfRepository.getInstance().focus(userId, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean focused) throws Exception {

                    // Any successful emission marks the callee followed, so later clicks take the
                    // early branch.
                    isFocus = true;

                    tv_focus_info.setText(R.string.app_mine_focus_successful);
                    iv_avatar_right.setVisibility(View.GONE);
                    tv_focus_info.setVisibility(View.VISIBLE);
                }
            }, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        }

    }


    @Override
    public void onViewModelCreate() {
        super.onViewModelCreate();
        // Cast to the common base type, since the concrete model depends on mUserType and
        // mFromType.
        CallVoiceRoomViewModel m = (CallVoiceRoomViewModel) getViewModel();



        // 是否离开房间
        m.getIsLeaveRoom().observe(this, (v) -> {
            // calling is cleared before finish so the stop that follows does not shrink the ended
            // call into a float window.
            calling = false;
            finish();
        });
        // Set after the observers are registered; from here on onStop may create the float window.
        calling = true;
        // 背景
        m.getBackground().observe(this, (v) -> {
            ImageLoader.getInstance().loadSized(CallVoiceRoomActivity.this, v, bgIV, 4, 8, null);

        });
        // 头像
        m.getAvatar().observe(this, (v) -> {
            // The same avatar fills the large avatar and the small left one; otherAvatarIV also
            // supplies the bitmap shown in the float window.
            ImageLoader.getInstance().loadAvatar(CallVoiceRoomActivity.this, v, otherAvatarIV, null);
            ImageLoader.getInstance().loadAvatar(CallVoiceRoomActivity.this, v, iv_avatar_left, null);
        });
        // 昵称
        m.getName().observe(this, (v) -> {

            otherIdTV.setText(v);
            tv_u_name.setText(v);

        });
        // 是否显示提示文字
        m.getIsShowTip().observe(this, (v) -> linkStateTV.setVisibility(v ? View.VISIBLE : View.GONE));
        // 提示文字
        m.getTip().observe(this, linkStateTV::setText);
        // 是否显示时间
        m.getIsShowTime().observe(this, (v) -> linkTimeTV.setVisibility(v ? View.VISIBLE : View.GONE));
        // 计时时间
        m.getTime().observe(this, (v) -> {
            // The model's time is in milliseconds and is also stored in now for the float window.
            // Example: 125000 ms gives 125 s, so minute 2 and second 5, formatted with
            // app_match_time. The int cast applies to temp before the division, and null shows
            // zero minutes and seconds and resets now.
            int minute = 0;
            int second = 0;
            if (v != null) {
                now.set(v);
                long temp = v / 1000;
                minute = (int) temp / 60;
                second = (int) temp - 60 * minute;
            } else {
                now.set(0);
            }
            linkTimeTV.setText(NumberFormatter.format(getString(R.string.app_match_time), minute, second));
        });
        // 是否显示静音
        m.getIsShowQuiet().observe(this, (v) -> {
            if (v) {
                muteIV.setVisibility(View.VISIBLE);
                muteTV.setVisibility(View.VISIBLE);
            } else {
                muteIV.setVisibility(View.GONE);
                muteTV.setVisibility(View.GONE);
            }
        });
        // 是否静音开启
        m.getIsQuietOn().observe(this, (v) -> ImageLoader.getInstance().loadResource(CallVoiceRoomActivity.this, v ? R.mipmap.app_voice_chat_mute2 : R.mipmap.app_voice_chat_mute, muteIV, null));
// 是否显示挂断
        m.getIsShowHangUp().observe(this, (v) -> {
            if (v) {
                hangupIV.setVisibility(View.VISIBLE);
                hangupTV.setVisibility(View.VISIBLE);
            } else {
                hangupIV.setVisibility(View.GONE);
                hangupTV.setVisibility(View.GONE);
            }
        });
        // 是否显示扬声器
        m.getIsShowSpeaker().observe(this, (v) -> {
            if (v) {
                speakerIV.setVisibility(View.VISIBLE);
                speakerTV.setVisibility(View.VISIBLE);
            } else {
                speakerIV.setVisibility(View.GONE);
                speakerTV.setVisibility(View.GONE);
            }
        });
        // 是否扬声器开启
        m.getIsSpeakerOn().observe(this, (v) -> ImageLoader.getInstance().loadResource(CallVoiceRoomActivity.this, v ? R.mipmap.app_voice_chat_on_speakerphone2 : R.mipmap.app_voice_chat_on_speakerphone, speakerIV, null));


        // 金额不足
        m.getWillNotEnoughMoney().observe(this, (v) -> showNotEnoughMoneyDialog());
        // 是否显示游戏
        m.getIsShowGame().observe(this, (v) -> {
            if (v) {
                gameLL.setVisibility(View.VISIBLE);
            } else {
                gameLL.setVisibility(View.GONE);
            }
        });
        // 是否显示礼物
        m.getIsShowGift().observe(this, (v) -> {
            if (v) {
                giftCL.setVisibility(View.VISIBLE);
            } else {
                giftCL.setVisibility(View.GONE);
            }
        });
        giftRGS.bindModels(this, this, m.getGiftModel());
    }

    // ===============================弹窗================================


    private void showBoxCreateDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_CREATE) == null) {
            CreateBoxDialog.newInstance(true).show(getSupportFragmentManager(), FRAGMENT_TAG_BOX_CREATE);
        }
    }

    private void showBoxDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX) == null) {
            RoomBoxDialog.newInstance(true).show(getSupportFragmentManager(), FRAGMENT_TAG_BOX);
        }
    }

    private void showBoxNoticeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_NOTICE) == null) {
            BoxNoticeDialog.newInstance().show(getSupportFragmentManager(), FRAGMENT_TAG_BOX_NOTICE);
        }
    }

    private void showBoxRecordDialog(RoomGameBoxLogBean logBean) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_RECORD) == null) {
            BoxRecordDialog.newInstance(logBean).show(getSupportFragmentManager(), FRAGMENT_TAG_BOX_RECORD);
        }
    }

    /**
     * Asks for confirmation before hanging up; the hangup itself runs in
     * commonWhiteDialogFragmentCancelClick under this dialog's tag.
     */
    private void showConfirmHangupDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CONFIRM_HANGUP) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                            getString(R.string.app_call_room_dialog_hangup_content),
                            getString(R.string.app_call_room_dialog_hangup_confirm),
                            getString(R.string.app_call_room_dialog_hangup_cancel),
                            null
            ).show(getSupportFragmentManager(), FRAGMENT_TAG_CONFIRM_HANGUP);
        }
    }

    private void showGiftDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT) == null) {
            RoomGiftDialog.newInstance(4, null, null).show(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT);
        }
    }

    private void showGiftNumInputDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT_NUM_INPUT) == null) {
            GiftNumInputDialog.newInstance().show(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT_NUM_INPUT);
        }
    }

    /**
     * Shown whenever the model signals that money will run out; confirming opens recharge through
     * commonWhiteDialogFragmentConfirmClick.
     */
    private void showNotEnoughMoneyDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NOT_ENOUGH_MONEY) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_call_room_dialog_not_enough_money),
                    getString(R.string.app_call_room_dialog_not_enough_money_confirm),
                    null,
                    null
            ).show(getSupportFragmentManager(), FRAGMENT_TAG_NOT_ENOUGH_MONEY);
        }
    }

    // ===============================class================================

    @Override
    public void getGiftOtherListener() {
        // The gift dialog asks for a custom count; the chosen number comes back through
        // onGiftNumInputDialogNum.
        showGiftNumInputDialog();
    }

    @Override
    public int[] getSeatPosition(long userId) {
        // No seat coordinates exist on this screen, so null is returned for every user id.
        return null;
    }

    @Override
    public void giftDialogSendSuccess(@NonNull RoomGiftKnapsackListBean count) {
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(@NonNull CommonWhiteDialogFragment fragment) {
        // Dialogs are told apart by fragment tag; only the not-enough-money dialog reacts to
        // confirm, opening recharge for the callee.
        String tag = fragment.getTag();
        if (tag.equals(FRAGMENT_TAG_NOT_ENOUGH_MONEY)) {
            ActivityNavigator.getInstance().openRecharge(this, mUser.getUserId());
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(@NonNull CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        // On the hangup dialog the cancel button performs the hangup. Playback from the Playable
        // service stops first and restarts in doFinally, so it resumes whether the hangup succeeds
        // or fails; errors go to TransferCallback, and the request is disposed on destroy.
        if (tag.equals(FRAGMENT_TAG_CONFIRM_HANGUP)) {
            Playable playable = ServiceLocator.get(Playable.class);
            playable.stop();
            ((SingleSubscribeProxy) ((CallVoiceRoomViewModel) getViewModel()).hangup().observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> ServiceLocator.get(Playable.class).start())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))))
                    .subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // The not-enough-money callbacks from the gift and box dialogs all go to the same manager
        // with a null user id.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void roomBoxDialogCreate() {
        showBoxCreateDialog();
    }

    @Override
    public void roomBoxDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxDialogNotEnoughMoney() {
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void roomBoxDialogRecord(RoomGameBoxLogBean bean) {
        showBoxRecordDialog(bean);
    }

    @Override
    public void roomBoxCreateDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxCreateDialogSuccess() {
        // After a box is created, the box list dialog, if it is still open, refreshes to show the
        // new box.
        RoomBoxDialog roomBoxDialog = (RoomBoxDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX);
        if (roomBoxDialog != null)
            roomBoxDialog.refresh();
    }

    @Override
    public void roomBoxCreateDialogNotEnoughMoney() {
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void onGiftNumInputDialogNum(GiftNumInputDialog fragment, int num) {
        // The chosen count reaches the gift dialog only if that dialog is still open; otherwise it
        // is dropped.
        Fragment giftDialog = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT);
        if (giftDialog != null)
            ((RoomGiftDialog) giftDialog).setGiftCount(num);
    }

    /**
     * Builds the call view model with constructor arguments the default factory cannot supply: the
     * match model takes only the user, the direct model also takes isCallOther, and the robot
     * model takes only the user.
     */
    public static class CallVoiceRoomViewModelFactory implements ViewModelProvider.Factory {
        private final TUser mUser;
        private final int mFromType;
        private final int mUserType;
        private final boolean mIsCallOther;

        public CallVoiceRoomViewModelFactory(TUser user, int fromType, int userType, boolean isCallOther) {
            mUser = user;
            mFromType = fromType;
            mUserType = userType;
            mIsCallOther = isCallOther;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Same branching as getViewModelClass; modelClass.cast throws ClassCastException if
            // the requested class is not a supertype of the model built here.
            switch (mUserType) {
                case 0: {
                    switch (mFromType) {
                        case 0: {
                            return modelClass.cast(new CallMatchVoiceRoomViewModel(mUser));
                        }
                        case 1: {
                            return modelClass.cast(new CallDirectVoiceRoomViewModel(mUser, mIsCallOther));
                        }
                        default:
                            throw new Error("Wrong from type: " + mFromType);
                    }
                }
                case 1: {
                    return modelClass.cast(new CallRobotDirectVoiceRoomViewModel(mUser));
                }
                default:
                    throw new Error("Wrong user type: " + mUserType);
            }
        }
    }

    /****************悬浮窗**************/
    public static FloatWindowHelp getFloatWindowHelp(CallVoiceRoomActivity callVoiceRoomActivity) {return callVoiceRoomActivity.floatWindowHelp; }

    /**
     * These static accessors let the listener classes and the float window callbacks reach private
     * state of a given instance.
     */
    public static void setFloatWindowHelp(CallVoiceRoomActivity callVoiceRoomActivity, FloatWindowHelp floatWindowHelp) { callVoiceRoomActivity.floatWindowHelp = floatWindowHelp; }

    public static boolean handleMotionEvent(CallVoiceRoomActivity callVoiceRoomActivity, MotionEvent motionEvent) { return callVoiceRoomActivity.MotionEventHandle(motionEvent); }

    public static ImageView getOtherAvatarIV(CallVoiceRoomActivity callVoiceRoomActivity) {return callVoiceRoomActivity.otherAvatarIV; }

    /**
     * Returns the shared elapsed-time counter, the same object that every FloatWindowHelp
     * receives.
     */
    public static AtomicLong getNow() {return now;}

    public static TUser getUser(CallVoiceRoomActivity callVoiceRoomActivity) {
        return callVoiceRoomActivity.mUser;
    }

    public static boolean getIsCallOther(CallVoiceRoomActivity callVoiceRoomActivity) {return callVoiceRoomActivity.isCallOther;}

    public static void focusUserById(CallVoiceRoomActivity callVoiceRoomActivity, long userId) { callVoiceRoomActivity.focusUser(userId); }

    /**
     * Forwards back button clicks to handleBackClick; it holds a strong reference to the activity
     * for as long as the view keeps it.
     */
    public static class CallVoiceRoomBackClickListener implements View.OnClickListener {
        private final CallVoiceRoomActivity target;
        public CallVoiceRoomBackClickListener(CallVoiceRoomActivity target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            CallVoiceRoomActivity.handleBackClick(target,v);
        }
    }

    /**
     * 点击返回缩小页面
     */
    private void onBackClicked(View view) {
        returnBack();
    }

    /**
     * 点击缩小页面
     */
    private void returnBack() {
        // Marking back before shrinking keeps onStop, which follows moveTaskToBack, from starting
        // the home float window as well.
        back = true;
        // The runnable runs once the float window is created and opens the main screen, so the
        // user lands there while the call stays in the float window.
        execBack("", () -> ActivityNavigator.getInstance().openMainDefault(CallVoiceRoomActivity.this));
    }
    /**
     * 点击home缩小页面
     */
    private void returnHome() {
        // The home path shows the window under TAG once it is created, unless one under TAG2 is
        // already showing.
        execBack(TAG, () -> {
            if (!EasyFloat.isShow(TAG2)) {
                EasyFloat.show(TAG);
            }
        });
    }

    public static void handleBackClick(CallVoiceRoomActivity callVoiceRoomActivity, View view) { callVoiceRoomActivity.onBackClicked(view);}

    /**
     * Tag for the float window created on the home path; onResume and onRestart dismiss any window
     * under it.
     */
    private static final String TAG = "";
    /**
     * 悬浮窗弹出, tag作为区分用
     */
    private void execBack(String tag, Runnable r) {
        // If a float window with this tag is already showing, nothing is done, so repeated back or
        // stop events neither stack windows nor move the task again.
        if (EasyFloat.isShow(tag))
            return;

        suoxiao(r, tag);
        // The task goes to the background while the float window remains; the caller's runnable is
        // not run here but waits for createdResult.
        moveTaskToBack(true);
    }
    private void suoxiao(Runnable r, String tag) {
        // Configures a draggable EasyFloat window shown in foreground and background, snapping to
        // a horizontal side after a drag, placed at offset (10, 200) with end gravity and
        // wrap-content size, with this activity class as its filter.
        EasyFloat.with(this).
                // 设置布局
                        setLayout(R.layout.app_fragment_float_window).
                        setShowPattern(ShowPattern.ALL_TIME).
                        setSidePattern(SidePattern.RESULT_HORIZONTAL).
                        // 设置tag
                        setTag(tag).
                        setDragEnable(true).
                        hasEditText(false).
                        setLocation(10, 200).
                // 所依附的gravity
                        setGravity(Gravity.END).
                        setMatchParent(false, false).
                        setFilter(CallVoiceRoomActivity.class).
                        registerCallbacks(new OnFloatCallbacks() {
                            @Override
                            public void createdResult(boolean isCreated, String msg, View view) {
                                // Only a successful creation builds the helper and runs the
                                // caller's runnable; a failed creation leaves both untouched.
                                if ( isCreated ) {
                                    // 创建成功
                                    Bitmap bitmap = null;
                                    // When the avatar view has a drawable, it is taken as a
                                    // BitmapDrawable and its bitmap goes to the helper; with no
                                    // drawable the helper gets null.
                                    Drawable drawable = CallVoiceRoomActivity.getOtherAvatarIV(CallVoiceRoomActivity.this).getDrawable();
                                    if (drawable != null) {
                                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    } else {
                                        bitmap = null;
                                    }
                                    // The helper shares the static now counter, so the float
                                    // window can keep showing the running call time.
                                    FloatWindowHelp floatWindowHelp = new FloatWindowHelp(view, bitmap, getNow(), "");
                                    setFloatWindowHelp(CallVoiceRoomActivity.this, floatWindowHelp);
                                    if (r != null) {
                                        r.run();
                                    }


                                }
                            }

                            @Override
                            public void dragEnd(View view) {
                                Log.d("move", "移动窗口结束~");
                            }

                            @Override
                            public void drag(View view, MotionEvent motionEvent) {
                                Log.d("move", "" + motionEvent.getAction());
                            }

                            @Override
                            public void touchEvent(View view, MotionEvent motionEvent) {
                                // Gestures judged to be drags are ignored, so moving the window
                                // does not reopen the call.
                                if (CallVoiceRoomActivity.handleMotionEvent(CallVoiceRoomActivity.this, motionEvent)) return;
                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        break;
                                    // A release that is not a drag brings the app forward with its
                                    // launch intent, then reopens the call screen from the top
                                    // activity. It passes the stored user and isCallOther, plus
                                    // fixed values 1 and 0 for the other two arguments.
                                    case MotionEvent.ACTION_UP:
                                        Log.i(TAG2, String.valueOf(motionEvent.getAction()));
                                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                        if (intent != null) {
                                            startActivity(intent);
                                        }
                                        ActivityNavigator.getInstance().openCallVoiceRoom(
                                                com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                                                CallVoiceRoomActivity.getUser(CallVoiceRoomActivity.this),
                                                1,
                                                0,
                                                CallVoiceRoomActivity.getIsCallOther(CallVoiceRoomActivity.this));
                                }

                            }

                            @Override
                            public void show(View view) {
                                // Showing the window starts the helper, while the hide and dismiss
                                // callbacks stop its pending work.
                                if (CallVoiceRoomActivity.getFloatWindowHelp(CallVoiceRoomActivity.this)!= null)
                                    CallVoiceRoomActivity.getFloatWindowHelp(CallVoiceRoomActivity.this).run();
                            }

                            @Override
                            public void hide(View view) {
                                if (CallVoiceRoomActivity.getFloatWindowHelp(CallVoiceRoomActivity.this)!= null)
                                    CallVoiceRoomActivity.getFloatWindowHelp(CallVoiceRoomActivity.this).stopBeforeFutures();
                            }

                            @Override
                            public void dismiss() {

                                // Dismissal stops and releases the helper and clears the field so
                                // a later window builds a new one, then dismisses the window under
                                // this tag if it still shows.
                                if (CallVoiceRoomActivity.getFloatWindowHelp(CallVoiceRoomActivity.this)!= null) {
                                    CallVoiceRoomActivity.getFloatWindowHelp(CallVoiceRoomActivity.this).stopBeforeFutures();
                                    CallVoiceRoomActivity.getFloatWindowHelp(CallVoiceRoomActivity.this).release();
                                    CallVoiceRoomActivity.setFloatWindowHelp(CallVoiceRoomActivity.this, null);
                                }
                                if (EasyFloat.isShow(tag))
                                    EasyFloat.dismiss(tag, true);
                            }

                        }).
                // 开始显示
                        show();
    }

    private boolean hasOverlayPermission() {
        // Before API 23 drawing overlays needs no runtime grant, so true is returned; from 23 on,
        // Settings.canDrawOverlays decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.canDrawOverlays(getApplicationContext());
        return true;
    }

    /**
     * Forwards hangup clicks; nothing is sent to the model until the confirm dialog is answered.
     */
    public static class CallVoiceRoomHangupClickListener implements View.OnClickListener {
        private final CallVoiceRoomActivity target;
        public CallVoiceRoomHangupClickListener(CallVoiceRoomActivity target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            CallVoiceRoomActivity.handleHangupClick(target,v);
        }
    }
    /**
     * 挂断
     */
    private void onHangupClicked(View view) {
        showConfirmHangupDialog();
    }
    /**
     * 挂断
     */
    public static void handleHangupClick(CallVoiceRoomActivity activity, View v) { activity.onHangupClicked(v); }

    /**
     * Forwards mute clicks to the model's switchQuiet; the icon then follows getIsQuietOn.
     */
    public static class CallVoiceRoomMuteClickListener implements View.OnClickListener {
        private final CallVoiceRoomActivity target;
        public CallVoiceRoomMuteClickListener(CallVoiceRoomActivity target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            CallVoiceRoomActivity.handleMuteClick(target,v);
        }
    }
    /**
     * 切换静音
     */
    private void onMuteClicked(View view) {
        ((CallVoiceRoomViewModel) getViewModel()).switchQuiet();
    }

    /**
     * 切换静音
     */
    public static void handleMuteClick(CallVoiceRoomActivity activity, View v) { activity.onMuteClicked(v); }



    /**
     * Forwards speaker clicks to the model's switchSpeaker; the icon then follows getIsSpeakerOn.
     */
    public static class CallVoiceRoomSpeakerClickListener implements View.OnClickListener {
        private final CallVoiceRoomActivity target;
        public CallVoiceRoomSpeakerClickListener(CallVoiceRoomActivity target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            CallVoiceRoomActivity.handleSpeakerClick(target,v);
        }
    }

    /**
     * 切换扬声器
     */
    private void onSpeakerClicked(View view) {
        ((CallVoiceRoomViewModel) getViewModel()).switchSpeaker();
    }

    /**
     * 切换扬声器
     */
    public static void handleSpeakerClick(CallVoiceRoomActivity activity, View v) { activity.onSpeakerClicked(v); }
}
