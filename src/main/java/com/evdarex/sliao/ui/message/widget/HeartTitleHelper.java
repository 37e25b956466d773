/*
 * Manages a private-chat title bar that switches between a plain title and an intimacy title
 * showing both avatars, driven by the host activity's lifecycle. The constructor registers it as
 * an observer. On create it inflates the views, seeds self, partner and online state from local
 * repositories, and subscribes to both event buses; on destroy it unsubscribes. Resume reloads
 * intimacy and re-evaluates the title, pause stops the intimacy timer, and bus events feed later
 * changes into the same update methods. refreshVisibility is where the title is picked and the
 * timer started.
 */
package com.evdarex.sliao.ui.message.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.chat.ui.IntimacyGuideFactory;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;

import app.navigation.ActivityNavigator;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import org.greenrobot.eventbus.Subscribe;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;

public class HeartTitleHelper implements LifecycleObserver {

    /**
     * Called on every intimacy update, including the 0 used when no cached record exists.
     */
    public interface IntimacyListener {
        void onIntimacyChanged(@NonNull HeartTitleHelper helper, double intimacy);
    }

    public final ComponentActivity activity;
    public final long userId;
    public final ViewGroup container;
    public final IntimacyListener listener;
    /**
     * Both users stay null until loaded, and refreshVisibility treats either being null as a
     * reason to show the plain title.
     */
    public TUser partnerUser;
    public TUser selfUser;
    public LinearLayout titleHeartLayout;
    public ImageView rightAvatar;
    public GifImageView heartGif;
    public TextView heartText;
    public LinearLayout normalTitleLayout;
    public TextView normalTitleText;

    public ImageView leftAvatar;
    public LinearLayout heartLayout;

    public View onlineHeartView;
    public View onlineNormalView;
    public CountDownTimer intimacyTimer;
    /**
     * Kept separately because CountDownTimer exposes no running state. refreshVisibility checks it
     * so that repeated calls do not restart the timer.
     */
    public boolean intimacyTimerRunning = false;
    /**
     * Non-null only while the guide is showing; the back callback dismisses it and onDismiss
     * clears this field.
     */
    public Guide guidePopup;

    /**
     * One icon per intimacy level, 0 to 8. updateIntimacyLevel clamps any level into this range.
     */
    public final int[] intimacyIcons = new int[]{
            R.drawable.app_intimacy_00,
            R.drawable.app_intimacy_01,
            R.drawable.app_intimacy_02,
            R.drawable.app_intimacy_03,
            R.drawable.app_intimacy_04,
            R.drawable.app_intimacy_05,
            R.drawable.app_intimacy_06,
            R.drawable.app_intimacy_07,
            R.drawable.app_intimacy_08,
    };

    public HeartTitleHelper(@NonNull ComponentActivity activity
            , long userId
            , @NonNull ViewGroup container
            , @Nullable IntimacyListener listener
    ) {
        this.activity = activity;
        this.userId = userId;
        this.container = container;
        this.listener = listener;
        // If the activity has already passed ON_CREATE, the lifecycle replays the missed events to
        // this new observer, so onCreate still runs.
        this.activity.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        // Inflating with container as an attached root returns the container, so both title
        // layouts are looked up inside it.
        View rootView = View.inflate(activity, R.layout.app_widget_private_chat_title, container);
        titleHeartLayout = rootView.findViewById(R.id.ll_title_heart);
        leftAvatar = titleHeartLayout.findViewById(R.id.iv_avatar_left);
        heartText = titleHeartLayout.findViewById(R.id.tv_heart);
        rightAvatar = titleHeartLayout.findViewById(R.id.iv_avatar_right);
        onlineHeartView = titleHeartLayout.findViewById(R.id.vw_online_heart);
        heartLayout = titleHeartLayout.findViewById(R.id.ll_heart);
        heartGif = titleHeartLayout.findViewById(R.id.giv_heart);
        heartLayout.setOnClickListener(v -> onIntimacyTitleClick(v));
        rightAvatar.setOnClickListener(v -> onSelfProfileClick(v));
        leftAvatar.setOnClickListener(v -> onPartnerProfileClick(v));

        normalTitleLayout = rootView.findViewById(R.id.ll_title_normal);
        normalTitleText = normalTitleLayout.findViewById(R.id.tv_title_normal);
        onlineNormalView = normalTitleLayout.findViewById(R.id.vw_online_normal);

        // The views must be bound before these snapshots are applied, because the update methods
        // write to the views and call refreshVisibility. During ON_CREATE the activity is not yet
        // resumed, so the plain title shows until onResume.
        TUser selfSnapshot = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        updateSelfInfo(selfSnapshot);
        // Only one id is requested, so get(0) is taken as its entry. A null entry blanks the title
        // text.
        TUser partnerSnapshot = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(userId)).get(0);
        updatePartnerInfo(partnerSnapshot);
        // A missing online record counts as offline.
        TUserOnlineInfo partnerOnlineSnapshot = UserRepository.getInstance().getUserOnlineInfosNullable(Collections.singleton(userId), true).get(0);
        updateOnlineStatus(partnerOnlineSnapshot != null && partnerOnlineSnapshot.isOnline());
        SelfRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        SelfRepository.getInstance().getEventBus().unregister(this);
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // Reloads intimacy on every resume, using 0 when nothing is cached, then re-evaluates the
        // title now that the state is RESUMED.
        TUserIntimacyInfo snapshot = UserRepository.getInstance().getUserIntimacyInfosNullable(Collections.singleton(userId), true).get(0);
        updateIntimacy(snapshot != null ? snapshot.getIntimacy() : 0);
        refreshVisibility();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        // Pausing drops the lifecycle below RESUMED, so the timer is stopped here directly.
        stopIntimacyTimer();
    }

    public final void refreshVisibility() {
        // The intimacy title needs both users known, different ids, different genders and a
        // resumed activity. Failing any check shows the plain title and stops the timer; for
        // example, two users of the same gender always get the plain title.
        if (selfUser == null || partnerUser == null || selfUser.getUserId() == partnerUser.getUserId() || selfUser.getGender() == partnerUser.getGender() || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            titleHeartLayout.setVisibility(View.GONE);
            normalTitleLayout.setVisibility(View.VISIBLE);
            stopIntimacyTimer();
        } else {
            titleHeartLayout.setVisibility(View.VISIBLE);
            normalTitleLayout.setVisibility(View.GONE);
            if (!intimacyTimerRunning) {
                startIntimacyTimer();
            }
            if (!MoLiaoRepository.getInstance().isIntimacyGuideShowed()) {
                // Waits for the next layout pass so heartLayout has a size to highlight. The
                // listener removes itself so it runs only once.
                heartLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        heartLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // While the guide is up, back dismisses it instead of leaving the
                        // activity. onDismiss removes this callback, so back behaves normally
                        // afterwards.
                        final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
                            @Override
                            public void handleOnBackPressed() {
                                guidePopup.dismiss();
                            }
                        };
                        activity.getOnBackPressedDispatcher().addCallback(backCallback);
                        guidePopup = new GuideBuilder()
                                .setTargetView(heartLayout)
                                .setAlpha(168)
                                .setHighTargetGraphStyle(1)
                                .addComponent(new IntimacyGuideFactory(activity))
                                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                                    @Override
                                    public void onDismiss() {
                                        guidePopup = null;
                                        backCallback.remove();
                                    }

                                    @Override
                                    public void onShown() {
                                    }
                                }).createGuide();
                        guidePopup.show(activity);
                    }
                });
                // The flag is stored when the listener is queued, not when the guide appears. So
                // another refreshVisibility before layout does not queue a second guide.
                MoLiaoRepository.getInstance().setIntimacyGuideShowed();
            }
        }
    }

    private void onIntimacyTitleClick(View v) {
        showIntimacyDialog();
    }

    private void onSelfProfileClick(View v) {
        // Reads the self info source rather than selfUser, and does nothing if none is cached.
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo != null) {
            ActivityNavigator.getInstance().openUserHome(activity, selfInfo.getUserId());
        }
    }

    private void onPartnerProfileClick(View v) {
        ActivityNavigator.getInstance().openUserHome(activity, userId);
    }

    public final void showIntimacyDialog() {
        new UserIntimacyInfoDialog(activity, userId).show();
    }

    public final void startIntimacyTimer() {
        // Cancelling first clears any pending tick, so a restart cannot leave two tick chains
        // running. The timer object is built once and reused.
        stopIntimacyTimer();
        if (intimacyTimer == null) {
            intimacyTimer = new CountDownTimer(Long.MAX_VALUE, 10000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick re-reads the cached intimacy for this user, treating a missing
                    // record as 0.
                    TUserIntimacyInfo snapshot = UserRepository.getInstance().getUserIntimacyInfosNullable(Collections.singleton(userId), true).get(0);
                    updateIntimacy(snapshot == null ? 0 : snapshot.getIntimacy());
                }

                @Override
                public void onFinish() {

                }
            };
        }
        intimacyTimer.start();
        intimacyTimerRunning = true;
    }

    public final void stopIntimacyTimer() {
        if (intimacyTimer != null) {
            intimacyTimer.cancel();
        }
        // Cleared even when no timer exists, so the next refreshVisibility can start one.
        intimacyTimerRunning = false;
    }

    public final void updateOnlineStatus(boolean isOnline) {
        // Sets both dots, so whichever title is visible shows the current status.
        onlineHeartView.setVisibility(isOnline ? View.VISIBLE : View.GONE);
        onlineNormalView.setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    public final void updatePartnerInfo(TUser userInfo) {
        this.partnerUser = userInfo;
        // A null user blanks the title text but leaves the previous left avatar image. partnerUser
        // still becomes null, which makes refreshVisibility choose the plain title.
        if (userInfo == null) {
            normalTitleText.setText("");
        } else {
            ImageLoader.getInstance().loadAvatar(activity, userInfo.getPortrait(), leftAvatar, null);
            normalTitleText.setText(userInfo.getShowName());
        }
        refreshVisibility();
    }

    public final void updateSelfInfo(TUser userInfo) {
        selfUser = userInfo;
        if (selfUser != null) {
            ImageLoader.getInstance().loadAvatar(activity, userInfo.getPortrait(), rightAvatar, null);
        }
        refreshVisibility();
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, which lets this and the other subscribers touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        updateSelfInfo(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        // Only the first entry for this chat's user is applied; other users in the batch are
        // ignored.
        for (TUser user : event.getData()) {
            if (user.getUserId() == userId) {
                updatePartnerInfo(user);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyInfoMemoryCacheChanged(UserIntimacyInfoMemoryCacheChangedEvent event) {
        for (TUserIntimacyInfo tUserIntimacyInfo : event.getData()) {
            if (tUserIntimacyInfo.getUserId() == userId) {
                updateIntimacy(tUserIntimacyInfo.getIntimacy());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineInfoMemoryCacheChanged(UserOnlineInfoMemoryCacheChangedEvent event) {
        for (TUserOnlineInfo onlineInfo : event.getData()) {
            if (onlineInfo.getUserId() == userId) {
                updateOnlineStatus(onlineInfo.isOnline());
                break;
            }
        }
    }

    public final void updateIntimacy(double intimacy) {
        updateIntimacyLevel(intimacy, MoLiaoRepository.getInstance().getIntimacyLevelConfigFromLocal());
    }

    public final void updateIntimacyLevel(double intimacy, @Nullable LevelConfigBean config) {
        if (config != null) {
            // The level comes from the local config and is clamped to the icon range: level 12
            // shows the last icon, and -1 or a missing level shows the first. With no config the
            // icon is left unchanged.
            LevelConfigBean.LevelBean levelBean = config.getLevelByIntimacy(intimacy);
            int level = levelBean != null ? levelBean.getLevel() : 0;
            level = Math.max(level, 0);
            level = Math.min(level, intimacyIcons.length - 1);
            heartGif.setImageResource(intimacyIcons[level]);
        }
        // Shows the raw double, so 36.5 renders as 36.5°C and 3 renders as 3.0°C.
        heartText.setText(intimacy + "°C");

        if (listener != null) {
            listener.onIntimacyChanged(this, intimacy);
        }
    }

    /**
     * These static entries run the same handlers as the click listeners set in onCreate; this one,
     * for the heart avatar, opens the partner's home page.
     */
    public static void onHeartAvatarClick(HeartTitleHelper helper, View view) {
        helper.onPartnerProfileClick(view);
    }

    public static void onTitleClick(HeartTitleHelper helper, View view) {
        helper.onIntimacyTitleClick(view);
    }

    public static void onSelfAvatarClick(HeartTitleHelper helper, View view) {
        helper.onSelfProfileClick(view);
    }
}
