/*
 * Shows the profile page of the user whose id comes in the launch extras, and shows different
 * controls for the viewer's own profile and for other users. onViewCreated binds the views and
 * click handlers, builds the photo banner, album row and moment list, records a visit when the
 * profile is someone else's, and registers for moment events. onStart shows the first tab once and
 * calls loadUserData on every start. loadUserData zips ten requests into one Object array that
 * onUserDataLoaded unpacks by position, then loadAlbumAndPhotos fills the banner and album from
 * three more requests. Follow state, voice-like state, the voice player and the visit timer are
 * fields shared by click handlers and lifecycle callbacks, and every subscription observes on the
 * main thread, bound to the activity lifecycle through AutoDispose.
 */
package com.evdarex.sliao.ui.user;

import static com.uber.autodispose.AutoDispose.autoDisposable;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import io.github.florent37.shapeofview.shapes.CircleView;
import com.previewlibrary.GPreviewBuilder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.constants.UserOPT;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.MomentCreatedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.http.modules.base.user.block.Api;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.sliao.ui.user.widget.UserGuardDialog;
import com.evdarex.datacenter.repository.beans.MoLiaoUserHomeMedalBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.user.bean.PhotoLikesBean;
import com.evdarex.sliao.ui.user.util.TextViewIndicator;
import com.evdarex.sliao.ui.user.widget.UserLevelDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.ReportSharePopup;
import com.evdarex.sliao.ui.widget.SharePopupWindow;
import com.evdarex.sliao.util.CallLauncher;
import com.evdarex.sliao.util.FamilyLevelIcons;
import com.evdarex.sliao.util.ShareHelper;
import com.evdarex.sliao.util.ViewFilterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.user.click.UserHomeGuardClickListener;
import app.util.DensityUtils;
import app.util.ImageLoadHelper;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.dialog2.CommonWhiteDialogFragment;
import app.error2.Playable;
import app.error2.TransferCallback;
import gallery.PhotoBannerAdapter;
import com.previewlibrary.view.BasePhotoFragment;
import service.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.preview.config.GlideImageDisplayer;
import app.user.click.UserAlbumEditFragment;
import app.user.click.UserDataFragment;
import app.user.click.UserDynamicFragment;
import app.media.result.Optional;
import app.util2.CommonUtils;
import app.util2.NumberFormatter;
import app.third.ThirdPartyManager;
import utils.ResourceUtil;
import com.blankj.utilcode.util.BarUtils;
import app.dragsort.WechatDialogs;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also listens to CommonWhiteDialogFragment buttons, so confirming the unfollow dialog, recognised
 * by its tag, sends the follow request.
 */
public class UserHomeActivity extends BaseActivity implements CommonWhiteDialogFragment.CommonWhiteDialogListener {
    /**
     * The same key is used for the launch bundle and the saved state, so userId survives activity
     * recreation.
     */
    public static final String EXTRA_USER_ID = UserHomeActivity.class.getName() + ".userId";
    public static final String EXTRA_KEY_PREFIX = UserHomeActivity.class.getName() + "_";
    /**
     * This tag is used both to avoid stacking a second unfollow dialog and to recognise that
     * dialog in the confirm callback.
     */
    public static final String FOCUS_DIALOG_TAG = EXTRA_KEY_PREFIX + "focus";
    /**
     * Read once in initBeforeView and used by every request and navigation on this page.
     */
    public long userId;
    /**
     * 0 is the about tab, 1 is moments and 2 is the album; showTab sets it after restyling the
     * tabs.
     */
    public int currentTab = 0;

    public TextView nicknameView;
    public TextView idView;

    /**
     * Stay null until showTab first resolves them, either from the fragment manager by tag after
     * recreation or as new instances.
     */
    public Fragment dataFragment;
    public Fragment momentFragment;
    public Fragment albumFragment;

    /**
     * The first entry of the voice info result; null until user data loads, which is why
     * onVoicePlayClick checks it.
     */
    public InfoBean.UserBean voiceUser;
    public TextView authenticationNameView;
    public TextView realPersonView;
    public TextView likesNumView;
    public TextView heartNumView;
    public TextView taskRedPacketView;
    public ImageView wealthLevelView;
    public ImageView charmLevelView;
    public ImageView vipView;
    public TextView focusTextView;
    public TextView likesVoiceView;
    public LinearLayout focusLayout;
    public ImageView addFocusView;
    public TextView ageView;
    public TextView locationView;
    public ImageView wechatView;
    public ConstraintLayout voiceLayout;
    public ImageView voiceIdentifyView;
    public TextView voiceDurationView;
    public FrameLayout tabContainer;
    public Button chatButton;
    public LinearLayout heartLayout;
    public LinearLayout videoLayout;
    public TextView editInfoView;
    public ConstraintLayout dynamicLayout;
    public ImageView addAlbumView;
    public ImageView addDynamicView;
    public TextView dynamicNumView;
    public RecyclerView dynamicRecycler;
    public ConstraintLayout albumLayout;
    public BaseQuickAdapter albumAdapter;
    public RecyclerView albumRecycler;
    public TextView albumNumView;
    public TextView topNicknameView;
    public ImageView backView;
    public ImageView moreView;
    public LinearLayout bottomLayout;
    public Banner banner;
    public BaseQuickAdapter dynamicAdapter;
    /**
     * onBannerClick reads this adapter's whole data list to build the preview, whichever item was
     * tapped.
     */
    public PhotoBannerAdapter bannerAdapter;
    public TextViewIndicator avatarIndicator;
    /**
     * Stays null until onUserDataLoaded; openPhotoPreview, recordVisitIfEligible and
     * dispatchGuardClick all check for null before use.
     */
    public TUser user;
    /**
     * The top guard entry, or null when the guard list is empty; passed as is to UserGuardDialog.
     */
    public MoLiaoGuardListBean.ItemBean guardItem;
    public ImageView guardAvatarView;
    public TextView guardLevelView;
    public TextView guardEmptyView;
    public CircleView guardAvatarCircle;
    public ImageView guardBgView;
    public LinearLayout aboutTabLayout;
    public LinearLayout momentTabLayout;
    public LinearLayout albumTabLayout;
    public TextView aboutTabText;
    public TextView momentTabText;
    public TextView albumTabText;
    public View aboutTabLine;
    public View momentTabLine;
    public View albumTabLine;
    public LinearLayout medalLayout;
    /**
     * Set when the visit timer finishes and never cleared, so one activity instance uploads at
     * most one visit time.
     */
    public boolean visitRecorded = false;
    public TextView medalNextView;

    /**
     * Filled from the zipped intimacy result and handed to the video call through getIntimacy, so
     * it is null if a call starts before user data loads.
     */
    public Double intimacy;
    /**
     * Local copy of the follow state: onFollowClick reads it to choose between the confirm dialog
     * and a direct request, and updateFocusState flips it.
     */
    public boolean focused;
    /**
     * Built on the first startVisitTimer call and reused afterwards, so its duration is fixed by
     * that first call.
     */
    public CountDownTimer visitTimer;
    /**
     * Guards the first showTab(0) so that later onStart calls do not reset the tab the user
     * picked.
     */
    public boolean hasStarted = false;
    /**
     * The first like-status result for the voice clip; null until loaded, and updated locally
     * after a successful like.
     */
    public StatusBean.ResultBean likeStatus;
    /**
     * True while a like request is in flight; cleared in doFinally on success or error.
     */
    public boolean likingVoice;
    /**
     * Created lazily by togglePlayVoice and released and set to null in onStop, so each start
     * autoplays with a fresh player.
     */
    public MediaPlayer voicePlayer;

    /**
     * Builds launch extras holding only the user id under EXTRA_USER_ID, which initBeforeView
     * reads back.
     */
    public static Bundle createBundle(long userId) {
        Bundle arguments = new Bundle();
        arguments.putLong(EXTRA_USER_ID, userId);
        return arguments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_home;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the intent because onSaveInstanceState writes the same key; a
        // missing key makes getLong return 0.
        final Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        userId = bundle.getLong(EXTRA_USER_ID);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        nicknameView = findViewById(R.id.tv_nickname);
        idView = findViewById(R.id.tv_id);
        likesNumView = findViewById(R.id.tv_likes_num);
        heartNumView = findViewById(R.id.tv_heart_num);
        wealthLevelView = findViewById(R.id.iv_wealth_level);
        charmLevelView = findViewById(R.id.iv_charmc_level);

        vipView = findViewById(R.id.iv_is_vip);
        focusTextView = findViewById(R.id.tv_focus);
        focusLayout = findViewById(R.id.ll_focus);
        addFocusView = findViewById(R.id.iv_add);
        ageView = findViewById(R.id.tv_age);
        locationView = findViewById(R.id.tv_location);
        wechatView = findViewById(R.id.iv_wechat);
        voiceLayout = findViewById(R.id.cl_voice);

        voiceIdentifyView = findViewById(R.id.iv_voice_identify);
        voiceDurationView = findViewById(R.id.tv_voice_duration);
        likesVoiceView = findViewById(R.id.tv_likes_voice);
        tabContainer = findViewById(R.id.vp_user);
        chatButton = findViewById(R.id.btn_chat);
        heartLayout = findViewById(R.id.ll_heart);
        videoLayout = findViewById(R.id.ll_video);
        backView = findViewById(R.id.iv_back);
        moreView = findViewById(R.id.iv_more);
        editInfoView = findViewById(R.id.ibtn_edit_info);
        bottomLayout = findViewById(R.id.ll_bottom);
        banner = findViewById(R.id.bn_world);
        avatarIndicator = findViewById(R.id.in_avatar_photo);
        topNicknameView = findViewById(R.id.tv_top_nickname);
        dynamicLayout = findViewById(R.id.cl_dynamic);
        dynamicNumView = findViewById(R.id.tv_dynamic_num);
        dynamicRecycler = findViewById(R.id.rv_user_dynamic);
        addDynamicView = findViewById(R.id.iv_add_dynamic);

        albumLayout = findViewById(R.id.cl_user_album);
        albumNumView = findViewById(R.id.tv_album_num);
        albumRecycler = findViewById(R.id.rv_user_album);
        addAlbumView = findViewById(R.id.iv_add_album);

        taskRedPacketView = findViewById(R.id.tv_task_red_packet);
        realPersonView = findViewById(R.id.tv_real_person);
        authenticationNameView = findViewById(R.id.tv_authentication_name);

        aboutTabLayout = findViewById(R.id.ll_pf_tab_about);
        momentTabLayout = findViewById(R.id.ll_pf_tab_moment);
        albumTabLayout = findViewById(R.id.ll_pf_tab_album);
        aboutTabText = findViewById(R.id.tv_pf_tab_about);
        momentTabText = findViewById(R.id.tv_pf_tab_moment);
        albumTabText = findViewById(R.id.tv_pf_tab_album);
        aboutTabLine = findViewById(R.id.vw_pf_tab_about_line);
        momentTabLine = findViewById(R.id.vw_pf_tab_moment_line);
        albumTabLine = findViewById(R.id.vw_pf_tab_album_line);


        // 只初始化不显示
        medalLayout=findViewById(R.id.ll_user_medal);
        // updateMedalVisibility shows this row again when the loaded user's showMedal flag is
        // true.
        medalLayout.setVisibility(View.GONE);

        medalNextView=findViewById(R.id.tv_medal_next);

        guardAvatarCircle=findViewById(R.id.cv_guard_user_avatar);
        guardAvatarView=findViewById(R.id.iv_guard_user_avatar);
        guardBgView=findViewById(R.id.iv_guard_user_bg);
        guardLevelView=findViewById(R.id.tv_guard_level);
        guardEmptyView=findViewById(R.id.tv_guard_user_empty);
        // The listener gets the activity itself, so it can reach the fields filled in by
        // onUserDataLoaded.
        guardBgView.setOnClickListener(new UserHomeGuardClickListener(this));

        // Handler names do not always describe their bodies: videoLayout starts a video call,
        // chatButton opens private chat, albumNumView opens album editing and medalLayout opens
        // the medal wall.
        backView.setOnClickListener(this::onFinishClick);
        moreView.setOnClickListener(this::showMoreMenu);
        editInfoView.setOnClickListener(this::onEditInfoClick);
        focusLayout.setOnClickListener(this::onFollowClick);
        wechatView.setOnClickListener(this::onWechatClick);
        heartLayout.setOnClickListener(this::onHeartbeatClick);
        videoLayout.setOnClickListener(this::onGiftPayClick);
        dynamicLayout.setOnClickListener(this::onMomentEditClick);
        albumNumView.setOnClickListener(this::onVideoClick);
        addDynamicView.setOnClickListener(this::onAddFriendClick);
        addAlbumView.setOnClickListener(this::onAddAlbumClick);
        // This replaces the listener set on the same view a few lines above; both handlers open
        // the moment release screen.
        addDynamicView.setOnClickListener(this::onEditProfileClick);
        chatButton.setOnClickListener(this::onGiftClick);
        voiceIdentifyView.setOnClickListener(this::onVoicePlayClick);
        likesVoiceView.setOnClickListener(this::onVoiceLikeClick);

        medalLayout.setOnClickListener(this::onCallClick);
        aboutTabLayout.setOnClickListener(this::onDataTabClick);
        momentTabLayout.setOnClickListener(this::onMomentTabClick);
        albumTabLayout.setOnClickListener(this::onAlbumTabClick);

        // The adapters must exist before any load callback fills them; initDynamicList also starts
        // loading moments right away.
        initBannerAndAlbum();
        initDynamicList();
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // A visit is reported whenever the profile is not the viewer's own, and also when no local
        // self info exists. The result is ignored and errors go to TransferCallback.
        if (selfUserInfoFromLocal == null || userId != selfUserInfoFromLocal.getUserId()) {
            MoLiaoRepository.getInstance().visitUser(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(t -> {

                    }, ServiceLocator.get(TransferCallback.class)::onError);
        }
        // This registration lets onMomentCreated and onMomentDeleted reload moments; onDestroyView
        // unregisters it.
        MomentsRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Uses only the first result. Counts above 10000 show one decimal with a w suffix, so 12345
     * becomes "1.2w", while exactly 10000 still shows "10000" because the test is strict.
     */
    private void onLikeStatusLoaded(StatusBean statusBean) {
        likeStatus = statusBean.getResults().get(0);
        likesVoiceView.setText(likeStatus.getLikeNum() > 10000 ? NumberFormatter.format("%.1fw", likeStatus.getLikeNum() * 1.0d / 10000) : String.valueOf(likeStatus.getLikeNum()));
        likesVoiceView.setCompoundDrawablesRelativeWithIntrinsicBounds(likeStatus.isLike() ? R.mipmap.app_user_home_voice_identify_stop_likes_red_icon : R.mipmap.app_user_home_voice_identify_stop_likes_gray_icon, 0, 0, 0);
    }

    /**
     * Called only for other users when the viewer's gender is 0, and it shows the location view
     * that onUserDataLoaded hid. Text is the city or a no-city string, followed by a distance part
     * only when the first user's distance is non-null. Above 1000 the distance divided by 1000 is
     * formatted into one string; otherwise a fixed string is used.
     */
    private void onDistanceLoaded(TUserExtendInfo userExtendInfoEntity, DistanceBean distanceBean) {
        locationView.setVisibility(View.VISIBLE);
        final SpanTextBuilder spanTextBuilder = SpanTextBuilder.with(locationView);
        if (!TextUtils.isEmpty(userExtendInfoEntity == null ? null : userExtendInfoEntity.getCity())) {
            spanTextBuilder.append(userExtendInfoEntity.getCity());
        } else {
            spanTextBuilder.append(getString(R.string.app_user_home_room_city_no));
        }
        if (distanceBean.getUsers()[0].getDistance() != null) {
            spanTextBuilder.append(distanceBean.getUsers()[0].getDistance() > 1000 ? NumberFormatter.format(getString(R.string.app_user_home_room_location), distanceBean.getUsers()[0].getDistance() / 1000) : getString(R.string.app_user_home_room_location1));
        }
        spanTextBuilder.create();
    }

    private void onFocusStatusLoaded(IsFocusBean isFocusBean) {
        // The assignment inside the condition stores the first focus result in focused, so later
        // follow clicks follow the server state.
        if (focused = isFocusBean.getFocuses()[0].getIsFocus()) {
            focusTextView.setText(R.string.app_mine_focus_successful);
            focusLayout.setSelected(true);
            addFocusView.setVisibility(View.GONE);
        } else {
            focusTextView.setText(R.string.app_mine_focus_to);
            focusLayout.setSelected(false);
            addFocusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag lookup stops a second dialog from stacking on repeated taps; confirming it goes
     * through commonWhiteDialogFragmentConfirmClick to toggleFocus.
     */
    public final void showUnfocusDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FOCUS_DIALOG_TAG) == null) {
            final CommonWhiteDialogFragment fragment = CommonWhiteDialogFragment.newInstance(true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_mine_focus_no), null, null, null);
            fragment.show(getSupportFragmentManager(), FOCUS_DIALOG_TAG);
        }
    }

    /**
     * 关注或取关UI更新
     */
    private void updateFocusState(Boolean isFocus) {
        // The new state comes from flipping focused, not from the isFocus argument, so this must
        // run exactly once per successful request. A success message appears only when the flip
        // lands on followed.
        if (focused = !focused) {
            focusLayout.setSelected(true);
            focusTextView.setText(R.string.app_mine_focus_successful);
            addFocusView.setVisibility(View.GONE);
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_focus_successful);
        } else {
            focusLayout.setSelected(false);
            focusTextView.setText(R.string.app_mine_focus_to);
            addFocusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers report, share and block actions for this profile; the popup is anchored to the tapped
     * view.
     */
    public final void showMoreMenu(View view) {
        ReportSharePopup popup = new ReportSharePopup(this);
        popup.setListener(new ReportSharePopup.ReportShareListener() {
            @Override
            public void onReport() {
                popup.dismiss();
                // The popup is dismissed before navigating, so it does not stay over the report
                // screen.
                ActivityNavigator.getInstance().openReportDefault(UserHomeActivity.this, userId);
            }

            @Override
            public void onShare() {
                // 展示分享
                showSharePopup();
                popup.dismiss();
            }

            @Override
            public void onJoinBlock() {
                // 拉入黑名单
                CommonWhiteDialog dialog = new CommonWhiteDialog(UserHomeActivity.this);
                dialog.setTitle(R.string.app_apply_dialog_join_block_title);
                dialog.setContent(getString(R.string.app_apply_dialog_join_block));
                dialog.setOnDismissListener(dialog1 -> {
                    if (dialog1 != null) {
                        dialog1.dismiss();
                    }
                });
                dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                    @Override
                    public void onCancel(CommonWhiteDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonWhiteDialog dialog) {
                        // Playback from Playable is stopped during the block request and restarted
                        // in doFinally whether the request succeeds or fails. An error shows the
                        // failure dialog and also reaches TransferCallback, and the subscription
                        // lives until ON_DESTROY.
                        ServiceLocator.get(Playable.class).stop();
                        Api.addToBlock(userId).observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                                .doOnError(this::showError)
                                .as(autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(retBean -> onBlockSucceeded(dialog, retBean),
                                        ServiceLocator.get(TransferCallback.class)::onError);
                    }

                    // A null result leaves the page open with only the dialog closed. Otherwise
                    // the blocked id is written to both UserOPT static fields, as text and as a
                    // long, and the page finishes.
                    private void onBlockSucceeded(CommonWhiteDialog dialog, Object retBean) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (retBean == null) {
                            return;
                        }
                        UserOPT.DEL_RETURN = userId + "";
                        UserOPT.DEL_USER_ID = userId;
                        finish();
                    }

                    // Opens a separate dialog with a fixed failure text; the confirm dialog stays
                    // as it was.
                    private void showError(Throwable throwable) {
                        CommonWhiteDialog dialog = new CommonWhiteDialog(UserHomeActivity.this);
                        dialog.setTitle(R.string.app_apply_dialog_join_block_title);
                        dialog.setContent("操作失败了");
                        dialog.show();
                    }
                });
                dialog.show();
            }
        });
        popup.showPopupWindow(view);
    }

    /**
     * Each of the four share targets ignores success and passes a failure message to
     * TransferCallback.onSuccess for display.
     */
    public final void showSharePopup() {
        SharePopupWindow popup = new SharePopupWindow(this);
        popup.setListener(new SharePopupWindow.ShareActionListener() {
            @Override
            public void onQqFriendClick() {
                ShareHelper.shareToQq(new ThirdPartyManager.ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int result, String message) {
                        ServiceLocator.get(TransferCallback.class).onSuccess(message);
                    }
                });
            }

            @Override
            public void onQqZoneClick() {
                ShareHelper.shareToQzone(new ThirdPartyManager.ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int result, String message) {
                        ServiceLocator.get(TransferCallback.class).onSuccess(message);
                    }
                });
            }

            @Override
            public void onWxFriendClick() {
                ShareHelper.shareToWechatSession(new ThirdPartyManager.ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int result, String message) {
                        ServiceLocator.get(TransferCallback.class).onSuccess(message);
                    }
                });
            }

            @Override
            public void onWxCircleClick() {
                ShareHelper.shareToWechatMoments(new ThirdPartyManager.ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int result, final String message) {
                        ServiceLocator.get(TransferCallback.class).onSuccess(message);
                    }
                });
            }
        });
        popup.showPopupWindow();
    }

    //私聊
    private void onGiftClick(View view) {
        // The false flag is passed straight to the navigator; its meaning is decided there.
        ActivityNavigator.getInstance().openPrivateChat(this, userId, false);
    }

    private void onGiftPayClick(View view) {
        // Intimacy is given as a supplier, so the call reads the field when it needs it, which is
        // null before user data has loaded.
        CallLauncher.getInstance().startVideoCall(this, this, userId, false, () -> getIntimacy(), null);
    }

    private void onAddFriendClick(View view) {
        ActivityNavigator.getInstance().openDynamicRelease(this);
    }


    private Double getIntimacy() {
        return intimacy;
    }

    /**
     * Cancelling the unfollow dialog changes nothing, so the page stays followed.
     */
    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialogFragment) {

    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialogFragment) {
        // Only the unfollow dialog is handled; confirmations from fragments with any other tag are
        // ignored.
        final String tag = dialogFragment.getTag();
        if (FOCUS_DIALOG_TAG.equals(tag)) {
            toggleFocus();
        }
    }

    //处理音频播放动画
    private void onVoiceCompletion(MediaPlayer mediaPlayer) {
        // Replacing the image drops the play animation and shows the stopped icon. Because
        // onVoiceError returns false, MediaPlayer also calls this after an error.
        voiceIdentifyView.setImageResource(R.mipmap.app_user_home_voice_identify_stop_small);
    }

    public static boolean onVoiceError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }

    /**
     * Updates the UI from the cached like status rather than fetching it again. The text is the
     * plain incremented number, so 10000 becomes "10001" without the w formatting used on load.
     */
    private void onVoiceLikeSuccess(Optional optional) {
        likesVoiceView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_user_home_voice_identify_stop_likes_red_icon, 0, 0, 0);
        likesVoiceView.setText(String.valueOf(likeStatus.getLikeNum() + 1));
        likeStatus.setLike(true);
        likeStatus.setLikeNum(likeStatus.getLikeNum() + 1);
    }

    private void onCallClick(View view) {
        ActivityNavigator.getInstance().openUserMedalWall(UserHomeActivity.this, userId);
    }

    private void onDataTabClick(View view) {
        // Tab indices must match showTab: 0 about, 1 moments, 2 album.
        showTab(0);
    }

    private void onMomentTabClick(View view) {
        showTab(1);
    }

    private void onAlbumTabClick(View view) {
        showTab(2);
    }

    //心动
    private void onHeartbeatClick(View view) {
        MoLiaoRepository.getInstance().heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(heartBeatBean -> {
                            // The subscription lasts until ON_DESTROY so the result still updates
                            // the buttons if the user leaves the page briefly.
                            onHeartbeatResult(heartBeatBean);
                        },
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    //心动回调
    private void onHeartbeatResult(HeartbeatBean result) {
        // A gift id of 0 only shows a success message; any other id plays that gift's effect.
        // Either way the heartbeat button is swapped for the chat button.
        final long giftId = result.getGiftId();
        if (giftId == 0L) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_heartbeat_success);
        } else {
            EffectHelper.getInstance().playHeartbeatEffect(giftId, null);
        }
        heartLayout.setVisibility(View.GONE);
        chatButton.setVisibility(View.VISIBLE);
    }

    //点赞
    private void onVoiceLikeClick(View view) {
        // Nothing happens before the like status has loaded. A clip that is already liked only
        // shows a message and sends no request.
        if (likeStatus == null) {
            return;
        }
        if (likeStatus.isLike()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_user_home_user_voice_likes_toasty);
        } else if (!likingVoice) {
            // Resource type 2 must match the type used for the like status request in
            // onUserDataLoaded. Taps while the request is pending send nothing more.
            likingVoice = true;
            MoLiaoRepository.getInstance().likeRes(userId, 2, voiceUser.getUrl())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> likingVoice = false)
                    .as(autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this)))
                    .subscribe(response -> onVoiceLikeSuccess(response),
                            ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    private void onVideoClick(View view) {
        // Wired to the album count text; opens album editing for this profile.
        ActivityNavigator.getInstance().openUserAlbumEdit(this, userId);
    }

    private void onEditProfileClick(View view) {
        ActivityNavigator.getInstance().openDynamicRelease(this);
    }

    //头像专辑列表点击事件

    //头像专辑列表添加事件
    private void onAddAlbumClick(View view) {
        // The true flag is what sets this apart from onVideoClick, which opens the same screen
        // without it.
        ActivityNavigator.getInstance().openUserAlbumEditWithFlag(this, userId, true);
    }

    //头像专辑点击
    private void onBannerClick(PhotoLikesBean photoLikesBean, int position) {
        // Items with an empty URL do nothing. Otherwise the whole banner list is previewed,
        // starting at the tapped position, with the banner view as the origin for every item.
        if (!TextUtils.isEmpty(photoLikesBean.getUrl())) {
            openPhotoPreview(bannerAdapter.getDataList(), position, banner);
        }
    }

    private void onVoicePlayClick(View view) {
        // The voice entry arrives with user data; taps before that are ignored.
        if (voiceUser == null) {
            return;
        }
        togglePlayVoice();
    }

    //财富
    private void onWealthClick(View view) {
        // On the viewer's own profile level type 0 opens the level screen; on other profiles it
        // opens a dialog. onCharmClick does the same with type 1.
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo != null && userId == selfInfo.getUserId()) {
            ActivityNavigator.getInstance().openMyLevel(this, 0);
        } else {
            showLevelDialog(0);
        }
    }

    //魅力
    private void onCharmClick(View view) {
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo != null && userId == selfInfo.getUserId()) {
            ActivityNavigator.getInstance().openMyLevel(this, 1);
        } else {
            showLevelDialog(1);
        }
    }

    /**
     * Unfollowing asks for confirmation first, while following sends the request at once.
     */
    private void onFollowClick(View view) {
        if (focused) {
            showUnfocusDialog();
        } else {
            toggleFocus();
        }
    }

    private void onMomentEditClick(View view) {
        ActivityNavigator.getInstance().openUserDynamic(this, userId);
    }

    private void onFinishClick(View v) {
        finish();
    }

    private void onEditInfoClick(View v) {
        // Request code 100 is the one onActivityResult checks before reloading user data.
        ActivityNavigator.getInstance().openEditInformationForResult(this, 100);
    }

    private void onWechatClick(View v) {
        WechatDialogs.loadWechatView(this, userId);
    }

    /**
     * Position is ignored: any moment thumbnail opens the full moment list for this user.
     */
    private void onDynamicItemClick(BaseQuickAdapter adapter, View view, int position) {
        ActivityNavigator.getInstance().openUserDynamic(this, userId);
    }
    //////////////////////////////////////////////////////// 非Click点击方法

    public final void openPhotoPreview(List<PhotoLikesBean> photoLikesBeans, int position, View bindView) {
        // Returns without preview for an empty list or when no local self info exists.
        if (photoLikesBeans.isEmpty()) return;
        final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo == null) return;

        List<HeartImageAndVideoBean> imagePreviewBeans = new ArrayList<>(photoLikesBeans.size());
        for (PhotoLikesBean photoLikesBean : photoLikesBeans) {
            final HeartImageAndVideoBean bean = new HeartImageAndVideoBean();
            // Type 3 items are videos and carry a video URL; every other type is treated as an
            // image.
            if (photoLikesBean.getType() == 3) {
                bean.setvUrl(photoLikesBean.getUrl());
            } else {
                bean.setiUrl(photoLikesBean.getUrl());
            }
            bean.setId(photoLikesBean.getId());
            bean.setType(photoLikesBean.getType());
            // Every item gets the same bounds from bindView, moved down by the status bar height,
            // so the preview grows out of the tapped view whichever item it shows.
            final Rect globalVisibleRect = new Rect();
            bindView.getGlobalVisibleRect(globalVisibleRect);
            globalVisibleRect.top += BarUtils.getStatusBarHeight();
            globalVisibleRect.bottom += BarUtils.getStatusBarHeight();
            bean.setItemBonds(globalVisibleRect);
            imagePreviewBeans.add(bean);
        }

        // The flags tell the preview whether there is more than one item and whether this is
        // another user of a different gender, which also needs user to be loaded.
        GPreviewBuilder.from(UserHomeActivity.this)
                .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(userId, photoLikesBeans.size() > 1,
                        this.userId != selfInfo.getUserId() && user != null && user.getGender() != selfInfo.getGender()))
                .setData(imagePreviewBeans)
                .setUserFragment(BasePhotoFragment.class)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setDrag(false)
                .setFullscreen(false)
                .start(GlideImageDisplayer.getInstance());
    }

    public final void showLevelDialog(int levelType) {
        final UserLevelDialog dialog = new UserLevelDialog(UserHomeActivity.this, levelType, userId);
        dialog.show();
    }

    /**
     * Cancels any running countdown first, so a repeated call restarts the full wait. With the
     * interval equal to the duration, onFinish fires once after that many milliseconds. For a
     * configured 5000, leaving the page after 4000 ms cancels the timer, and the next resume waits
     * a full 5000 again.
     */
    public final void startVisitTimer(final long duration) {
        cancelVisitTimer();
        if (visitTimer == null) {
            visitTimer = new CountDownTimer(duration, duration) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The flag is set before uploading, so a failed upload is not retried on this
                    // page.
                    visitRecorded = true;
                    MoLiaoRepository.getInstance().uploadVisitTime(userId, duration)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(),
                                    ServiceLocator.get(TransferCallback.class)::onError);
                }
            };
        }
        visitTimer.start();
    }

    /**
     * Runs from onResume and again from onUserDataLoaded, because user may still be null at the
     * first resume. Starts the timer only while resumed, before any upload, for another user of a
     * different gender, and when the configured time is non-null.
     */
    public final void recordVisitIfEligible() {
        if (visitRecorded) {
            return;
        }
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo != null && selfInfo.getUserId() != userId && user != null && selfInfo.getGender() != user.getGender()) {
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            if (configBean.getBrowseUserDetailTime() == null) {
                return;
            }
            startVisitTimer(configBean.getBrowseUserDetailTime());
        }
    }

    public final void cancelVisitTimer() {
        // Called from onPause, so time spent off screen is never counted.
        if (visitTimer != null) {
            visitTimer.cancel();
        }
    }

    /**
     * Any value other than 1 or 2 is treated as the about tab. The fragment is taken from its
     * field, then found by tag after recreation, and only then created, so restored fragments are
     * reused rather than added twice.
     */
    public final void showTab(int data) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment targetFragment;
        String tag;
        if (data == 1) {
            targetFragment = momentFragment;
            tag = "pf_moment";
        } else if (data == 2) {
            targetFragment = albumFragment;
            tag = "pf_album";
        } else {
            targetFragment = dataFragment;
            tag = "pf_data";
        }
        if (targetFragment == null) {
            targetFragment = fragmentManager.findFragmentByTag(tag);
            if (targetFragment == null) {
                if (data == 1) {
                    targetFragment = UserDynamicFragment.newInstance(userId);
                } else if (data == 2) {
                    targetFragment = UserAlbumEditFragment.newInstance(userId, false);
                } else {
                    targetFragment = UserDataFragment.newInstance(userId);
                }
            }
            if (data == 1) {
                momentFragment = targetFragment;
            } else if (data == 2) {
                albumFragment = targetFragment;
            } else {
                dataFragment = targetFragment;
            }
        }
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The other tabs are resolved the same way, so fragments restored by the fragment manager
        // are hidden even while their fields are still null.
        Fragment dataTab = dataFragment;
        if (dataTab == null) {
            dataTab = fragmentManager.findFragmentByTag("pf_data");
        }
        Fragment momentTab = momentFragment;
        if (momentTab == null) {
            momentTab = fragmentManager.findFragmentByTag("pf_moment");
        }
        Fragment albumTab = albumFragment;
        if (albumTab == null) {
            albumTab = fragmentManager.findFragmentByTag("pf_album");
        }
        if (dataTab != null && dataTab != targetFragment && dataTab.isAdded()) {
            fragmentTransaction.hide(dataTab);
        }
        if (momentTab != null && momentTab != targetFragment && momentTab.isAdded()) {
            fragmentTransaction.hide(momentTab);
        }
        if (albumTab != null && albumTab != targetFragment && albumTab.isAdded()) {
            fragmentTransaction.hide(albumTab);
        }
        // A fragment is added only once, under its tag in the vp_user container; afterwards tab
        // switches only hide and show.
        if (!targetFragment.isAdded()) {
            fragmentTransaction.add(R.id.vp_user, targetFragment, tag);
        }
        fragmentTransaction.show(targetFragment);
        // commit is asynchronous, so isAdded stays false until the transaction runs.
        fragmentTransaction.commit();
        updateTabStyles(data);
        currentTab = data;
    }

    public final void toggleFocus() {
        // Passes 1 when currently following and 0 otherwise; on success updateFocusState flips the
        // local flag.
        SelfRepository.getInstance().focus(userId, focused ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(isFocus -> {
                            updateFocusState(isFocus);
                        },
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The selected tab gets dark 17sp bold text and a visible underline; the others get grey 15sp
     * normal text. INVISIBLE keeps the underline's space so the tabs do not shift.
     */
    public final void updateTabStyles(int data) {
        final boolean selectedAbout = data == 0;
        final boolean selectedMoment = data == 1;
        final boolean selectedAlbum = data == 2;
        aboutTabText.setTextColor(Color.parseColor(selectedAbout ? "#222222" : "#999999"));
        aboutTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedAbout ? 17 : 15);
        aboutTabText.setTypeface(null, selectedAbout ? Typeface.BOLD : Typeface.NORMAL);
        aboutTabLine.setVisibility(selectedAbout ? View.VISIBLE : View.INVISIBLE);

        momentTabText.setTextColor(Color.parseColor(selectedMoment ? "#222222" : "#999999"));
        momentTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedMoment ? 17 : 15);
        momentTabText.setTypeface(null, selectedMoment ? Typeface.BOLD : Typeface.NORMAL);
        momentTabLine.setVisibility(selectedMoment ? View.VISIBLE : View.INVISIBLE);

        albumTabText.setTextColor(Color.parseColor(selectedAlbum ? "#222222" : "#999999"));
        albumTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedAlbum ? 17 : 15);
        albumTabText.setTypeface(null, selectedAlbum ? Typeface.BOLD : Typeface.NORMAL);
        albumTabLine.setVisibility(selectedAlbum ? View.VISIBLE : View.INVISIBLE);
    }

    public final void loadAlbumAndPhotos() {
        // Waits for all three results (photo page 1 of size 20, user info, video info); if any
        // fails, the error goes to TransferCallback and neither banner nor album changes.
        Single.zip(SelfRepository.getInstance().getPhotoList(1, 20, userId),
                UserRepository.getInstance().getUserInfoFromServer(userId),
                MoLiaoRepository.getInstance().getUserVideoInfo(Collections.singletonList(userId)), UserHomeActivity::combineUserData)
                .map(UserHomeActivity::buildPhotoList)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onPhotoListLoaded,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The array order is fixed: 0 photo list, 1 user, 2 video info, and buildPhotoList reads by
     * these indices.
     */
    public static Object[] combineUserData(ListBean photoList, TUser user, MoLiaoUserVideoInfoBean videoInfo) {
        return new Object[]{photoList, user, videoInfo};
    }

    /**
     * Builds the banner list in order: an optional video of type 3 from the first video item, then
     * the portrait as type 0 with id 0, then album photos as type 1. With a video and two photos
     * the result is [video, portrait, p1, p2]; without a video it is [portrait, p1, p2].
     */
    public static List buildPhotoList(Object[] args) {
        final List<PhotoLikesBean> results = new ArrayList<>();

        final List<MoLiaoUserVideoInfoBean.ItemBean> items = ((MoLiaoUserVideoInfoBean) args[2]).getItems();
        if (items.size() > 0) {
            final MoLiaoUserVideoInfoBean.ItemBean itemBean = items.get(0);
            if (itemBean.getVideo() != null) {
                final PhotoLikesBean photoLikesBean = new PhotoLikesBean();
                photoLikesBean.setType(3);
                photoLikesBean.setUrl(itemBean.getVideo().getUrl());
                results.add(photoLikesBean);
            }
        }

        final TUser currentUser = (TUser) args[1];
        final PhotoLikesBean photoLikesBean0 = new PhotoLikesBean();
        photoLikesBean0.setType(0);
        photoLikesBean0.setId(0L);
        photoLikesBean0.setUrl(currentUser.getPortrait());
        results.add(photoLikesBean0);
        for (ListBean.PhotoBean photoBean : ((ListBean) args[0]).getPhotos()) {
            final PhotoLikesBean photoLikesBean = new PhotoLikesBean();
            photoLikesBean.setUrl(photoBean.getUrl());
            photoLikesBean.setId(photoBean.getId());
            photoLikesBean.setType(1);
            results.add(photoLikesBean);
        }
        return results;
    }

    private void onPhotoListLoaded(List<PhotoLikesBean> photoList) {
        final int n = photoList.size();
        // The album row drops the leading banner entries. For [video, portrait, p1, p2] index 1 is
        // type 0 and n is 4, so it gets [p1, p2]; for [portrait, p1, p2] index 1 is type 1, so it
        // gets [p1, p2]; for [video, portrait] it gets [portrait]. A single entry leaves the album
        // unchanged.
        if (n > 1) {
            final List<PhotoLikesBean> photoBeans;
            if (photoList.get(1).getType() == 0 && n > 2) {
                photoBeans = photoList.subList(2, n);
            } else {
                photoBeans = photoList.subList(1, n);
            }
            albumAdapter.setList(photoBeans);
        }

        final PhotoLikesBean photoLikesBean = photoList.get(0);
        // Auto-loop is turned off when the first banner entry is a video.
        banner.isAutoLoop(!(photoLikesBean.getType() == 3));
        banner.start();
        banner.setDatas(photoList);

        // The album count is requested only after the photo list has loaded.
        SelfRepository.getInstance().getPhotoInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onAlbumCountLoaded,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onAlbumCountLoaded(com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean infoBean) {
        // Sets the count text, then hides the add button and the whole album section whatever the
        // count is.
        albumNumView.setText(NumberFormatter.format(getString(R.string.app_user_home_album_num), infoBean.getCount()));
        final TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        addAlbumView.setVisibility(View.GONE);
        albumLayout.setVisibility(View.GONE);
    }

    public final void togglePlayVoice() {
        // Remembers whether the player was just built, because a new player starts on its own once
        // prepared.
        boolean created = voicePlayer == null;
        if (voicePlayer == null) {
            voicePlayer = new MediaPlayer();
            voicePlayer.setOnPreparedListener(MediaPlayer::start);
            final String url = voiceUser.getUrl();
            // The stored voice URL is joined to the file server base from the local API config
            // before it is played.
            String joinUrl = CommonUtils.joinUrl(CommonRepository.getInstance().getApiConfigFromLocal().getFileServerUrl(), url);
            try {
                voicePlayer.setDataSource(joinUrl);
                voicePlayer.prepareAsync();
            } catch (IOException exception) {
                // On IOException the trace is printed and the player is kept, so later taps still
                // reach it.
                exception.printStackTrace();
            }
            voicePlayer.setOnErrorListener((player, what, extra) -> {
                return onVoiceError(player, what, extra);
            });
            voicePlayer.setOnCompletionListener(player -> {
                onVoiceCompletion(player);
            });
        }
        // A freshly built player is not playing yet, so the first call always takes the start
        // branch.
        if (voicePlayer.isPlaying()) {
            voicePlayer.pause();
            voiceIdentifyView.setImageResource(R.mipmap.app_user_home_voice_identify_stop_small);
        } else {
            // Playback always restarts from the beginning instead of resuming where it paused. A
            // new player starts once prepared.
            if (!created) {
                // An existing player is sent back to 0 before starting.
                voicePlayer.seekTo(0);
                voicePlayer.start();
            }
            voiceIdentifyView.setImageResource(R.drawable.app_user_home_voice_player_animater);
            final Drawable drawable = voiceIdentifyView.getDrawable();
            // The animation starts only if the resource really inflated as an AnimationDrawable.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    public final void loadUserData() {
        final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Without local self info nothing loads, and this method is the only caller of
        // loadAlbumAndPhotos.
        if (selfUser == null) {
            return;
        }
        // On the viewer's own profile this shows the edit button and asks whether the info task is
        // complete; elsewhere it shows the more menu.
        if (selfUser.getUserId() == userId) {
            editInfoView.setVisibility(View.VISIBLE);
            MoLiaoRepository.getInstance().isUserInfoTaskComplete()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this)))
                    .subscribe(hide -> {
                                updateTaskRedPacketVisibility(hide);
                            },
                            ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            moreView.setVisibility(View.VISIBLE);
        }

        // The order here is fixed: onUserDataLoaded casts by index 0 voice info, 1 user, 2 extend
        // infos, 3 like count, 4 heartbeat count, 5 medals, 6 guard setting, 7 top guard, 8
        // heartbeat list, 9 call requirement.
        final List<SingleSource<?>> observables = new LinkedList<>();
        observables.add(VoiceRepository.getInstance().getVoiceIdentifyInfo(Collections.singletonList(userId)));
        observables.add(UserRepository.getInstance().getUserInfoFromServer(userId));
        observables.add(UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(userId)));
        observables.add(MoLiaoRepository.getInstance().getUserLikeCount(userId));
        observables.add(MoLiaoRepository.getInstance().getUserHeartbeatCount(userId));
        observables.add(MoLiaoRepository.getInstance().getUserHomeMedal(userId)); //获取用户勋章信息
        observables.add(MoLiaoRepository.getInstance().getUserShowGuardSetting(userId)); //获取用户守护开关状态
        observables.add(MoLiaoRepository.getInstance().getGuardUsers(userId, 1, 1)); //获取用户贡献榜第一名
        observables.add(MoLiaoRepository.getInstance().getUserHeartbeatList(Collections.singletonList(userId)));
        observables.add(MoLiaoRepository.getInstance().getUserCallRequirement(userId));
        // zip fails as a whole if any of the ten requests fails, and then none of the profile
        // fields update.
        Single.zip(observables, UserHomeActivity::toObjectArray)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onUserDataLoaded,
                        ServiceLocator.get(TransferCallback.class)::onError);

        // Starts right away, without waiting for the zipped user data.
        loadAlbumAndPhotos();
    }

    /**
     * Returns the zipper's array as is so onUserDataLoaded can index it.
     */
    public static Object[] toObjectArray(Object[] args) {
        return args;
    }

    public final void initBannerAndAlbum() {
        // The indicator is a separate view from the layout, placed 28dp from the bottom with 4dp
        // dots; observing the lifecycle lets the banner follow the activity.
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setOrientation(0)
                .setIndicator(avatarIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, DensityUtils.dp2px(28)))
                .setIndicatorWidth(DensityUtils.dp2px(4), DensityUtils.dp2px(4));
        // Starts empty; onPhotoListLoaded later passes in the real list through setDatas.
        bannerAdapter = new PhotoBannerAdapter(new ArrayList<>());
        bannerAdapter.setOnBannerListener((photoLikesBean, i) -> onBannerClick(photoLikesBean, i));
        banner.setAdapter(bannerAdapter, true);

        albumAdapter = new BaseQuickAdapter<PhotoLikesBean, BaseViewHolder>(R.layout.app_item_user_dynamic_image) {

            @Override
            public void convert(@NonNull BaseViewHolder holder, PhotoLikesBean data) {
                bindPhoto(holder, data);
            }

            public void bindPhoto(@NonNull BaseViewHolder holder, PhotoLikesBean data) {
                // Every album thumbnail is loaded at 82dp by 82dp.
                ImageLoader.getInstance().loadSizedFill(UserHomeActivity.this, data.getUrl(),
                        holder.getView(R.id.iv_image_and_video_cover), 0, DensityUtils.dp2px(82), DensityUtils.dp2px(82),
                        null);
            }
        };
        albumAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions here index the album data, which no longer has the leading banner entries.
            openPhotoPreview(albumAdapter.getData(), position, view);
        });
        albumRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        albumRecycler.setAdapter(albumAdapter);
    }

    public final void initDynamicList() {
        dynamicAdapter = new BaseQuickAdapter<HomeBean.MediaBean, BaseViewHolder>(R.layout.app_item_user_dynamic_image) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, HomeBean.MediaBean data) {
                bindMedia(holder, data);
            }

            public void bindMedia(@NonNull BaseViewHolder holder, HomeBean.MediaBean data) {
                // Type 0 shows an image and hides the video marker; type 1 shows the video cover
                // and marker. Any other type binds nothing.
                if (data.getType() == 0) {
                    holder.setGone(R.id.iv_is_video, true);
                    ImageLoader.getInstance().loadSizedFill(UserHomeActivity.this, data.getImage().getUrl(),
                            holder.getView(R.id.iv_image_and_video_cover), 0, DensityUtils.dp2px(82),
                            DensityUtils.dp2px(82), null);
                } else if (data.getType() == 1) {
                    holder.setGone(R.id.iv_is_video, false);
                    ImageLoader.getInstance().loadEncodedUrl(UserHomeActivity.this, data.getVideo().getUrl(),
                            holder.getView(R.id.iv_image_and_video_cover),
                            0,
                            null);
                }
            }
        };
        dynamicAdapter.setOnItemClickListener((adapter, view, position) -> {
            onDynamicItemClick(adapter, view, position);
        });
        dynamicRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        dynamicRecycler.setAdapter(dynamicAdapter);

        loadMoments();
    }

    public final void onUserDataLoaded(Object[] args) {
        final TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Stops if local self info has gone since the request was sent.
        if (selfInfo == null) return;

        final InfoBean infoBean = (InfoBean) args[0];
        final TUser user = (TUser) args[1];
        // The extend info in the first element may be null; the later city checks guard against
        // that.
        final TUserExtendInfo userExtendInfo = ((List<TUserExtendInfo>) args[2]).get(0);
        final com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean likeCount = (com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean) args[3];
        final com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean heartbeatCount = (com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean) args[4];
        final MoLiaoUserHomeMedalBean medalBean=(MoLiaoUserHomeMedalBean) args[5];  //勋章墙信息
        final ShowGuardBean showGuardBean=(ShowGuardBean) args[6];  //是否显示守护
        final MoLiaoGuardListBean firstGuardBean=(MoLiaoGuardListBean) args[7]; //守护贡献榜单第一名
        final com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean heartbeatStatus = (com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean) args[8];
        final IntimacyBean intimacy = (IntimacyBean) args[9];
        // Stored before recordVisitIfEligible, which needs the target's gender.
        UserHomeActivity.this.user = user;

        recordVisitIfEligible();

        // The follow state is fetched and the follow button shown only when the genders differ;
        // this method never hides the button.
        if (user.getGender() != selfInfo.getGender()) {
            SelfRepository.getInstance().isFocus(Collections.singletonList(userId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this)))
                    .subscribe(isFocusBean -> {
                                onFocusStatusLoaded(isFocusBean);
                            },
                            ServiceLocator.get(TransferCallback.class)::onError);

            focusLayout.setVisibility(View.VISIBLE);
        }

        List<InfoBean.UserBean> userBeans = Arrays.asList(infoBean.getUsers());
        voiceUser = userBeans.get(0);
        if (!TextUtils.isEmpty(voiceUser.getUrl())) {
            // Duration is in milliseconds and divided as an integer, so 15400 shows as "15″".
            voiceDurationView.setText(NumberFormatter.format("%d″", voiceUser.getDuration() / 1000));
            voiceLayout.setVisibility(View.VISIBLE);
            // The like count for the voice clip is hidden when both users share a gender.
            if (selfInfo.getGender() == user.getGender()) {
                likesVoiceView.setVisibility(View.GONE);
            } else {
                likesVoiceView.setVisibility(View.VISIBLE);
            }
            if (userId != selfInfo.getUserId()) {
                // Autoplays on other users' profiles. onStop drops the player, so each start
                // builds a new one and this starts playback rather than pausing it.
                togglePlayVoice();
            }

            // Type 2 here must match the type likeRes sends in onVoiceLikeClick.
            if (!TextUtils.isEmpty(voiceUser.getUrl())) {
                final MoLiaoGetResLikeStatusParamBean paramBean = new MoLiaoGetResLikeStatusParamBean();
                paramBean.setType(2);
                paramBean.setUserId(userId);
                paramBean.setUrl(voiceUser.getUrl());
                MoLiaoRepository.getInstance().getResLikeStatus(Collections.singletonList(paramBean))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this)))
                        .subscribe(statusBean -> onLikeStatusLoaded(statusBean),
                                ServiceLocator.get(TransferCallback.class)::onError);
            }
        } else {
            voiceLayout.setVisibility(View.GONE);
            likesVoiceView.setVisibility(View.GONE);
        }
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        // Intimacy comes from the local repository and counts as 0 when no info is stored; it only
        // gates the contact icon.
        TUserIntimacyInfo tUserIntimacyInfo = UserRepository.getInstance().
                getUserIntimacyInfosNullable(Collections.singleton(this.user.getUserId()), false).get(0);
        double myIntimacy = tUserIntimacyInfo != null ? tUserIntimacyInfo.getIntimacy() : 0;
        // The contact icon needs the switch on, canShow to pass for the intimacy, another user, a
        // viewer of gender 1 and a target of gender 0. Its top margin is 19 when the voice row is
        // shown and 28 otherwise.
        if (configBean.isWechatSwitch()) {
            if (configBean.canShow(myIntimacy) && selfInfo.getUserId() != userId && selfInfo.getGender() == 1 && user.getGender() == 0) {
                wechatView.setVisibility(View.VISIBLE);
                ImageLoadHelper.setMarginTop(wechatView, voiceLayout.getVisibility() == View.VISIBLE ? 19f : 28f);
            } else {
                wechatView.setVisibility(View.GONE);
            }
        } else {
            wechatView.setVisibility(View.GONE);
        }
        // This is the server intimacy from the zip, unlike the local value above, and the video
        // call reads it through getIntimacy.
        this.intimacy = intimacy.getIntimacy();
        likesNumView.setText(NumberFormatter.format(getString(R.string.app_user_home_user_get_likes_num), likeCount.getCount()));
        heartNumView.setText(NumberFormatter.format(getString(R.string.app_user_home_user_get_heart_num), heartbeatCount.getCount()));
        // The bottom bar appears only for another user of a different gender. If that user is in
        // the heartbeat list the heartbeat button shows, otherwise the chat button.
        if (selfInfo.getUserId() != userId && selfInfo.getGender() != user.getGender()) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (heartbeatStatus.getUsers().contains(userId)) {
                heartLayout.setVisibility(View.VISIBLE);
                chatButton.setVisibility(View.GONE);
            } else {
                heartLayout.setVisibility(View.GONE);
                chatButton.setVisibility(View.VISIBLE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // Adding moments is offered only on the viewer's own profile.
        addDynamicView.setVisibility(selfInfo.getUserId() == userId ? View.VISIBLE : View.GONE);

        // Genders 0 and 1 get their own icon, background and text colour; any other value hides
        // the age view.
        if (user.getGender() == 0) {
            Drawable sexDrawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            // Width is used for both bounds, so the icon is drawn as a square of its width.
            sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumWidth());
            ageView.setCompoundDrawables(sexDrawable, null, null, null);
            ageView.setBackgroundResource(R.drawable.app_user_home_sex_bg);
            ageView.setTextColor(Color.parseColor("#FE909A"));
        } else if (user.getGender() == 1) {
            Drawable sexDrawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumWidth());
            ageView.setCompoundDrawables(sexDrawable, null, null, null);
            ageView.setBackgroundResource(R.drawable.app_user_home_sex_nan_bg);
            ageView.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageView.setVisibility(View.GONE);
        }
        // The age text needs a birthday; without one the view is hidden even when the gender
        // styling was applied.
        if (user.getBirthday() != null) {
            ageView.setText(NumberFormatter.format(getString(R.string.app_user_home_room_age), user.getAge()));
        } else {
            ageView.setVisibility(View.GONE);
        }
        realPersonView.setVisibility(user.getIsRealPerson() ? View.VISIBLE : View.GONE);
        authenticationNameView.setVisibility(user.getIsCertified() ? View.VISIBLE : View.GONE);
        vipView.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);

        final SelfInfo.Info userInfoAndLoginInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        // On the viewer's own profile the city is shown directly. Elsewhere the location is
        // hidden, and only a viewer of gender 0 asks for distance, which shows it again in
        // onDistanceLoaded.
        if (userInfoAndLoginInfo != null && user.getUserId() == userInfoAndLoginInfo.getUserId()) {
            if (userExtendInfo != null && userExtendInfo.getCity() != null) {
                locationView.setText(userExtendInfo.getCity());
            } else {
                locationView.setText(R.string.app_user_home_room_city_no);
            }
        } else {
            locationView.setVisibility(View.GONE);
            if (selfInfo.getGender() == 0) {
                UserRepository.getInstance().getUserDistance(Collections.singletonList(user.getUserId()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this)))
                        .subscribe(distanceBean -> {
                                    onDistanceLoaded(userExtendInfo, distanceBean);
                                },
                                ServiceLocator.get(TransferCallback.class)::onError);
            }
        }
        nicknameView.setText(user.getNickName());
        topNicknameView.setText(user.getNickName());
        // Shows the chat number when present, otherwise the numeric user id.
        idView.setText(NumberFormatter.format(getString(R.string.app_mine_mo_liao_id), TextUtils.isEmpty(user.getChatNo()) ? String.valueOf(user.getUserId()) : user.getChatNo()));

        final Boolean isShowMyLevel = user.getIsShowMyLevel();
        updateMedalVisibility(user);
        // A null flag counts as shown; only an explicit false hides the levels. Click listeners
        // are attached only when the levels are shown.
        if (isShowMyLevel != null && !isShowMyLevel) {
            wealthLevelView.setVisibility(View.GONE);
            charmLevelView.setVisibility(View.GONE);
        } else {
            wealthLevelView.setVisibility(View.VISIBLE);
            charmLevelView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadResource(this, FamilyLevelIcons.getInstance().getCharmLevelIcon(user.getCharmLvl()), charmLevelView, null);
            ImageLoader.getInstance().loadResource(this, FamilyLevelIcons.getInstance().getWealthLevelIcon(user.getLevel()), wealthLevelView, null);
            charmLevelView.setOnClickListener(this::onCharmClick);
            wealthLevelView.setOnClickListener(this::onWealthClick);
        }


        /**
         *勋章信息
         */

        final List<MoLiaoUserHomeMedalBean.MedalBean> list = medalBean.getMedals();
        // Clearing first keeps a reload from adding icons twice.
        medalLayout.removeAllViews();
        // The i <= 6 bound shows at most seven medal icons.
        for (int i = 0; i < list.size() && i <= 6; i++) {
            final MoLiaoUserHomeMedalBean.MedalBean medal = list.get(i);
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(34.67F), DensityUtils.dp2px(34.67F));
            params.setMarginStart(DensityUtils.dp2px(6));
            imageView.setLayoutParams(params);
            ImageLoader.getInstance().loadPlaceholderFill(this, medal.getMedal().getIcon(), imageView, 0, null);
            // Medals not yet earned get filter mode 3 and half alpha.
            if (!medal.isGotten()) {
                ViewFilterUtil.applyFilter(imageView, 3);
                imageView.setAlpha(0.5f);
            }
            medalLayout.addView(imageView);
        }
        // The count text appears only when there are more than the seven medals the row can show.
        if(medalBean.getCount() > 7){
            medalNextView.setText(NumberFormatter.format(getString(R.string.app_user_home_medal_num), medalBean.getCount()));
            medalNextView.setVisibility(View.VISIBLE);
        }  else {
            medalNextView.setVisibility(View.GONE);
        }

        /**
         * 守护信息
         */
        if(showGuardBean.isShowGuard() &&((user.getGender() == 0 && user.getCharmLvl() > 0) || (user.getGender() == 1 && user.getLevel() > 0))){
            // This block runs only when the guard setting is on and the target has a level above
            // 0, which is the charm level for gender 0 and the level for gender 1.
            guardBgView.setVisibility(View.VISIBLE);
            final List<MoLiaoGuardListBean.ItemBean> users = firstGuardBean.getItems();
            // Stores the top entry or null for dispatchGuardClick.
            guardItem = users.isEmpty() ? null : users.get(0);
            if(!users.isEmpty()){
                guardAvatarCircle.setVisibility(View.VISIBLE);
                MoLiaoGuardListBean.ItemBean firstBean=users.get(0);
                ImageLoader.getInstance().loadCircleImage(UserHomeActivity.this,firstBean.getUser().getPortrait(),guardAvatarView,null);
                guardBgView.setBackgroundResource(R.mipmap.app_user_home_guard_avatar_frame);
                // Without a level the previous text stays and the view is still made visible.
                if(firstBean.getIntimacy().getLevel()!=null){
                    guardLevelView.setText(NumberFormatter.format("LV%d %s",firstBean.getIntimacy().getLevel().getLevel(),firstBean.getIntimacy().getLevel().getTitle()));
                }
                guardLevelView.setVisibility(View.VISIBLE);
                guardEmptyView.setVisibility(View.GONE);
            }else{
                guardAvatarCircle.setVisibility(View.GONE);
                guardBgView.setBackgroundResource(R.mipmap.app_user_home_guard_empty_icon);
                guardLevelView.setVisibility(View.GONE);
                guardEmptyView.setVisibility(View.VISIBLE);
                final TUser mySelf=SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // The empty message differs for the viewer's own profile and, for others, by the
                // target's gender.
                if(mySelf!=null&&userId==mySelf.getUserId()){
                    guardEmptyView.setText(getString(R.string.app_user_home_guard_first));
                }else{
                    guardEmptyView.setText(getString(user.getGender()==0?R.string.app_user_home_guard_female:R.string.app_user_home_guard_male));
                }
            }
        }else{
            // The guard section is hidden entirely when either condition fails.
            guardAvatarCircle.setVisibility(View.GONE);
            guardBgView.setVisibility(View.GONE);
            guardLevelView.setVisibility(View.GONE);
            guardEmptyView.setVisibility(View.GONE);
        }


    }

    /**
     * Only an explicit true shows the medal row; null or false hides it.
     */
    public final void updateMedalVisibility(TUser user) {
        if (user == null) {
            return;
        }
        final Boolean showMedal=user.getShowMedal();
        Log.d("勋章","是否显示勋章"+showMedal);
        if (showMedal!=null&&showMedal) {
            Log.d("勋章","是否显示勋章"+showMedal);
            medalLayout.setVisibility(View.VISIBLE);
        } else {
            medalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The argument comes from isUserInfoTaskComplete: true hides the red-packet hint, false shows
     * it.
     */
    private void updateTaskRedPacketVisibility(Boolean hide) {
            if (hide){
                taskRedPacketView.setVisibility(View.GONE);
            }
            else {
                taskRedPacketView.setVisibility(View.VISIBLE);
            }
    }

    /**
     * The list and the count are two separate requests, so either can update without the other.
     * Called from initDynamicList and the moment events.
     */
    public final void loadMoments() {
        MomentsRepository.getInstance().getUserHomeMoments(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onMomentsLoaded,
                        ServiceLocator.get(TransferCallback.class)::onError);
        MomentsRepository.getInstance().getUserMomentCount(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onMomentCountLoaded,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onMomentsLoaded(HomeBean bean) {
        final HomeBean.MediaBean[] medias = bean.getMedias();
        final List<HomeBean.MediaBean> list = Arrays.asList(medias);
        dynamicAdapter.setList(list);
        // The thumbnail row is hidden when there are no moments.
        dynamicRecycler.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void onMomentCountLoaded(CountBean bean) {
        final TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The count text is still set although the section is hidden.
        dynamicLayout.setVisibility(View.GONE);
        dynamicNumView.setText(NumberFormatter.format(getString(R.string.app_user_home_dynamic_num), bean.getCount()));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // initBeforeView reads this value first after recreation.
        outState.putLong(EXTRA_USER_ID, userId);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!hasStarted) {
            hasStarted = true;
            // After recreation a new instance runs this again, but showTab finds the restored
            // fragments by tag instead of adding new ones.
            showTab(0);
        }
        // Runs on every start, so returning to the page refreshes all profile data.
        loadUserData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visit countdown runs only while resumed; onPause cancels it.
        recordVisitIfEligible();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelVisitTimer();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pauses, releases and drops the player on stop. The next play or autoplay builds a new one.
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.pause();
                voiceIdentifyView.setImageResource(R.mipmap.app_user_home_voice_identify_stop_small);
            }
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (voicePlayer != null) {
            // The player is released here without being set to null; onStop normally clears it
            // first. The event bus registration from onViewCreated ends here too.
            voicePlayer.release();
        }
        MomentsRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 with userEdit set to true reloads; any other result is
        // ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if(requestCode == 100) {
            if(data.getBooleanExtra("userEdit", false))
                loadUserData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentCreated(MomentCreatedEvent event) {
        final TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The event contents are ignored; moments reload only when this page shows the viewer's
        // own profile.
        if (selfUserInfoFromLocal != null && userId == selfUserInfoFromLocal.getUserId()) {
            loadMoments();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        final TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfoFromLocal != null && userId == selfUserInfoFromLocal.getUserId()) {
            loadMoments();
        }
    }

    /**
     * Static entry points that forward to the private handlers, so code holding an activity
     * reference can trigger the same actions.
     */
    public static void dispatchVoicePlayClick(UserHomeActivity activity, View view) {
        activity.onVoicePlayClick(view);
    }

    public static void dispatchEditProfileClick(UserHomeActivity activity, View view) {
        activity.onEditProfileClick(view);
    }

    public static void dispatchAddAlbumClick(UserHomeActivity activity, View view) {
        activity.onAddAlbumClick(view);
    }

    public static void dispatchFinishClick(UserHomeActivity activity, View view) {
        activity.onFinishClick(view);
    }

    public static void dispatchDataTabClick(UserHomeActivity activity, View view) {
        activity.onDataTabClick(view);
    }

    public static void dispatchFocusToggle(UserHomeActivity activity, View view) {
        activity.onFollowClick(view);
    }

    public static void dispatchFollowListClick(UserHomeActivity activity, View view) {
        // Always opens the fans and follow screen with 1, whichever profile is shown.
        ActivityNavigator.getInstance().openFansFollow(activity, 1);
    }

    public static void dispatchGuardClick(UserHomeActivity activity, View view) {
        // Does nothing before user data loads; guardItem may still be null when the guard list is
        // empty.
        if (activity.user != null) {
            new UserGuardDialog(activity, activity.user, activity.guardItem).show();
        }
    }

    public static void dispatchMoreClick(UserHomeActivity activity, View view) {
        activity.showMoreMenu(view);
    }

    public static void dispatchGiftClick(UserHomeActivity activity, View view) {
        activity.onGiftClick(view);
    }

    public static void dispatchGiftPayClick(UserHomeActivity activity, View view) {
        activity.onGiftPayClick(view);
    }

    public static void dispatchHeartbeatClick(UserHomeActivity activity, View view) {
        activity.onHeartbeatClick(view);
    }

    public static void dispatchCallClick(UserHomeActivity activity, View view) {
        activity.onCallClick(view);
    }

    public static void dispatchMomentEditClick(UserHomeActivity activity, View view) {
        activity.onMomentEditClick(view);
    }

    public static void dispatchAddFriendClick(UserHomeActivity activity, View view) {
        activity.onAddFriendClick(view);
    }

    public static void dispatchMomentTabClick(UserHomeActivity activity, View view) {
        activity.onMomentTabClick(view);
    }

    public static void dispatchVoiceLikeClick(UserHomeActivity activity, View view) {
        activity.onVoiceLikeClick(view);
    }

    public static void dispatchAlbumTabClick(UserHomeActivity activity, View view) {
        activity.onAlbumTabClick(view);
    }

    public static void dispatchVideoClick(UserHomeActivity activity, View view) {
        activity.onVideoClick(view);
    }
}
