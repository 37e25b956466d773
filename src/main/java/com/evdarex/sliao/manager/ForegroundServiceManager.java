/*
 * Keeps one foreground service notification that reflects the most important ongoing activity: the
 * always-on mode, a voice room, a call, matching, or a voice or video call room. Event-bus
 * handlers build a notification for each activity and call startService or stopService with that
 * activity's priority. Those methods keep a sorted priority list and a priority-to-wrapper map,
 * and the wrapper with the largest priority becomes mTaskShowing. The service itself runs only
 * while the app is in the background: the app-status listener stops it when the app comes to the
 * foreground and restarts it with mTaskShowing's notification when the app leaves.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.sliao.VoiceRoomService;
import com.xinuo.qiyu.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * 前台服务管理
 */
public class ForegroundServiceManager {
    /**
     * Larger values win, because the notification of the largest active priority is the one shown.
     * A video call room (5) therefore displaces everything else, and the always-on notification
     * (0) shows only when nothing else is active. Each value is also the key used in
     * mPriorityServiceMap and mSortedPriorityList.
     */
    private static final int PRIORITY_ALWAYS = 0;
    private static final int PRIORITY_VOICE_ROOM = 1;
    private static final int PRIORITY_CALLING = 2;
    private static final int PRIORITY_MATCHING = 3;
    private static final int PRIORITY_CALL_VOICE = 4;
    private static final int PRIORITY_CALL_VIDEO = 5;

    /**
     * Created lazily by getInstance, so the constructor's registrations happen once, on first
     * access.
     */
    private static ForegroundServiceManager sInstance;

    /**
     * Wrapper whose notification should currently be shown; it matches the last element of
     * mSortedPriorityList and is null when no priority is active. It is read when the app moves to
     * the background.
     */
    private ServiceWrapper mTaskShowing;
    /**
     * Holds one wrapper per active priority; starting the same priority again replaces the earlier
     * notification.
     */
    private final Map<Integer, ServiceWrapper> mPriorityServiceMap = new HashMap<>();
    /**
     * Active priorities in ascending order with no duplicates, so the last element is the one
     * shown. startService and stopService keep it in step with mPriorityServiceMap.
     */
    private final List<Integer> mSortedPriorityList = new LinkedList<>();

    private ForegroundServiceManager() {
        //监听应用前后台动作
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                if (mTaskShowing != null) {
                    stopServiceCompact();
                }
            }

            @Override
            public void onBackground(Activity activity) {
                if (mTaskShowing != null) {
                    startServiceCompact(mTaskShowing.getNotification());
                }
            }
        });
        // Subscribes to seven repositories' event buses, from which the handlers below receive
        // login, always-on, voice room, match and call state events.
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().register(this);
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().register(this);
    }

    private Intent generateServiceIntent() {
        return new Intent(Utils.getApp(), VoiceRoomService.class);
    }

    public static ForegroundServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ForegroundServiceManager();
        }
        return sInstance;
    }

    //开启前台服务
    private void startService(@NonNull ServiceWrapper serviceWrapper) {
        // Walks the ascending list and stops on an equal priority, which is already present, or
        // inserts before the first larger one; if neither happens the priority is the largest and
        // is appended. Example: with list [0, 3], starting priority 1 inserts at index 1, giving
        // [0, 1, 3]; starting 5 walks past both and appends, giving [0, 3, 5].
        boolean inserted = false;
        for (int i = 0, length = mSortedPriorityList.size(); i < length; i++) {
            final int priority = mSortedPriorityList.get(i);
            if (priority == serviceWrapper.getPriority()) {
                inserted = true;
                break;
            }
            if (priority > serviceWrapper.getPriority()) {
                mSortedPriorityList.add(i, serviceWrapper.getPriority());
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            mSortedPriorityList.add(serviceWrapper.getPriority());
        }
        // The map is updated even when the priority was already listed, so a repeated start
        // refreshes the stored notification.
        mPriorityServiceMap.put(serviceWrapper.getPriority(), serviceWrapper);
        //不论回调中如何处理，永远显示优先级最高的
        if (mSortedPriorityList.get(mSortedPriorityList.size() - 1) == serviceWrapper.getPriority()) {
            startServiceSafety(serviceWrapper);
        }
    }

    //开启前台服务
    private void startServiceCompact(@Nullable Notification notification) {
        // The notification travels to VoiceRoomService as intent extras built by createArguments,
        // and every switch issues a new start call carrying the new notification.
        final Intent intent = this.generateServiceIntent();
        intent.putExtras(VoiceRoomService.createArguments(notification));
        // From Android O on, startForegroundService is used; the platform then requires the
        // started service to call startForeground shortly afterwards. Older versions use a plain
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utils.getApp().startForegroundService(intent);
        } else {
            Utils.getApp().startService(intent);
        }
    }

    private void startServiceSafety(@NonNull ServiceWrapper serviceWrapper) {
        // mTaskShowing is updated whatever the app state, so the next move to the background shows
        // this notification.
        mTaskShowing = serviceWrapper;
        //如果不是在后台，现在不开启
        if (!AppUtils.isAppForeground()) {
            startServiceCompact(serviceWrapper.getNotification());
        }
    }

    //关闭前台服务
    private void stopService(int priority) {
        // Stopping a priority that was never started, or stopping it twice, returns here or at the
        // index check without changing anything.
        if (mSortedPriorityList.isEmpty()) {
            return;
        }
        final int index = mSortedPriorityList.indexOf(priority);
        if (index == -1) {
            return;
        }
        // Whether the removed priority was the one shown must be read before removal. Example:
        // with list [0, 2, 5], stopping 5 removes the top and shows 2's notification; stopping 0
        // instead just removes it and 5 stays shown.
        final boolean shouldStart = index == mSortedPriorityList.size() - 1;
        mSortedPriorityList.remove(index);
        mPriorityServiceMap.remove(priority);
        //不论回调中如何处理，永远显示优先级最高的
        if (shouldStart) {
            // With no priority left, mTaskShowing is cleared and the service is stopped, so a
            // later move to the background starts nothing.
            if (mSortedPriorityList.isEmpty()) {
                stopServiceSafety();
            } else {
                startServiceSafety(mPriorityServiceMap.get(mSortedPriorityList.get(mSortedPriorityList.size() - 1)));
            }
        }
    }

    private void stopServiceCompact() {
        Utils.getApp().stopService(generateServiceIntent());
    }

    private void stopServiceSafety() {
        // mTaskShowing is cleared first so the app-status listener does not restart the service
        // after the last priority stops.
        mTaskShowing = null;
        stopServiceCompact();
    }

    //登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // The always-on notification starts at login only when the setting is on;
        // onAlwaysServiceOpenedChanged covers the setting changing later.
        if (MoLiaoRepository.getInstance().isAlwaysServiceOpened()) {
            Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null, Utils.getApp().getString(R.string.app_notification_body_running), true);
            startService(new ServiceWrapper(PRIORITY_ALWAYS, notification));
        }
    }

    //退出登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Removes only the always-on priority; call, room and match priorities stay until their
        // own idle or leave events.
        stopService(PRIORITY_ALWAYS);
    }

    //持续服务是否开启的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlwaysServiceOpenedChanged(AlwaysServiceOpenedChangedEvent event) {
        if (!event.isAlwaysServiceOpened()) {
            stopService(PRIORITY_ALWAYS);
        } else {
            // Turning the setting on while logged out does nothing here; onLogin starts the
            // notification after the next login.
            if (VerifyRepository.getInstance().isLogined()) {
                Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null, Utils.getApp().getString(R.string.app_notification_body_running), true);
                startService(new ServiceWrapper(PRIORITY_ALWAYS, notification));
            }
        }
    }

    /**
     * 语音房加入的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomJoined(VoiceRoomJoinedEvent event) {
        Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null, Utils.getApp().getString(R.string.app_notification_body_voice_room), true);
        startService(new ServiceWrapper(PRIORITY_VOICE_ROOM, notification));
    }

    /**
     * 语音房离开的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event) {
        stopService(PRIORITY_VOICE_ROOM);
    }


    /**
     * 撮合状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event) {
        // Type 1 selects the voice-matching text and any other type the video-matching text.
        // States other than matching and idle leave the list unchanged.
        switch (event.getState()) {
            case MoLiaoMatchRepository.STATE_MATCHING:
                MoLiaoMatchDetailBean detail = MoLiaoMatchRepository.getInstance().getDetail();
                String content;
                if (detail.getType() == 1) {
                    content = Utils.getApp().getString(R.string.app_notification_body_voice_matching);
                } else {
                    content = Utils.getApp().getString(R.string.app_notification_body_video_matching);
                }
                Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null, content, true);
                startService(new ServiceWrapper(PRIORITY_MATCHING, notification));
                break;
            case MoLiaoMatchRepository.STATE_IDLE:
                stopService(PRIORITY_MATCHING);
                break;
            default:
                break;
        }
    }

    /**
     * 语音房的通话状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomStateChanged(MoLiaoCallVoiceRoomStateChangedEvent event) {
        // Joining and joined both start the same priority, so the second event replaces the
        // notification instead of adding an entry.
        switch (event.getState()) {
            case MoLiaoCallVoiceRoomRepository.STATE_JOINING:
            case MoLiaoCallVoiceRoomRepository.STATE_JOINED:
                Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null, Utils.getApp().getString(R.string.app_notification_body_voice_calling), true);
                startService(new ServiceWrapper(PRIORITY_CALL_VOICE, notification));
                break;
            case MoLiaoCallVoiceRoomRepository.STATE_IDLE:
                stopService(PRIORITY_CALL_VOICE);
                break;
            default:
                break;
        }
    }

    /**
     * 视频房的通话状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomStateChanged(MoLiaoCallVideoRoomStateChangedEvent event) {
        switch (event.getState()) {
            case MoLiaoCallVideoRoomRepository.STATE_JOINING:
            case MoLiaoCallVideoRoomRepository.STATE_JOINED:
                Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null, Utils.getApp().getString(R.string.app_notification_body_video_calling), true);
                startService(new ServiceWrapper(PRIORITY_CALL_VIDEO, notification));
                break;
            case MoLiaoCallVideoRoomRepository.STATE_IDLE:
                stopService(PRIORITY_CALL_VIDEO);
                break;
            default:
                break;
        }
    }

    /**
     * 真实通话状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        // Uses the same type rule as matching: type 1 gives the voice-calling text, anything else
        // the video-calling text.
        switch (event.getState()) {
            case MoLiaoCallRepository.STATE_CALLING:
                MoLiaoCallDetailBean detail = MoLiaoCallRepository.getInstance().getDetail();
                String content;
                if (detail.getType() == 1) {
                    content = Utils.getApp().getString(R.string.app_notification_body_voice_calling);
                } else {
                    content = Utils.getApp().getString(R.string.app_notification_body_video_calling);
                }
                Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null, content, true);
                startService(new ServiceWrapper(PRIORITY_CALLING, notification));
                break;
            case MoLiaoCallRepository.STATE_IDLE:
                stopService(PRIORITY_CALLING);
                break;
            default:
                break;
        }
    }

    /**
     * Immutable pair of a priority and its notification; the private constructor leaves creation
     * to the manager.
     */
    public static class ServiceWrapper {
        private final int priority;
        private final Notification notification;

        private ServiceWrapper(int priority, Notification notification) {
            this.priority = priority;
            this.notification = notification;
        }

        public Notification getNotification() {
            return notification;
        }

        public int getPriority() {
            return priority;
        }
    }
}
