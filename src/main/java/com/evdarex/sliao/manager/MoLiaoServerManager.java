/*
 * Shows incoming call-order dialogs over the top activity, driven by server state events from the
 * repository's event bus and by activity lifecycle callbacks. When the state enters order
 * handling, it clears any earlier notification and posts a local one if the app is in the
 * background. Once MainActivity has started, it posts an attempt to show the dialog on the main
 * thread, and the same attempt runs again when a BaseActivity resumes with an order still pending.
 * Each attempt checks that the order is still current and the window is visible, and otherwise
 * retries on the top activity every 500 ms, up to 10 times. Dialogs are kept per activity in weak
 * maps and dismissed on stop, on destroy, or when the state leaves order handling. Accepting
 * fetches the caller, agrees to the call and opens a voice or video room; refusing tells the
 * server and may offer a recall tip.
 */
package com.evdarex.sliao.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.config.DownloadableResources;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import app.util2.CommonUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoApplyDialog;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.widget.VideoCallRefuseTipDialog;
import com.evdarex.sliao.util.CallLauncher;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.WeakHashMap;

import exceptions.PermissionException;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * Its lifecycle methods run only once this instance is registered with the Application; the
 * constructor itself only subscribes to the repository's event bus.
 */
public class MoLiaoServerManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "MoLiaoServerManager";

    /**
     * Delay between attempts: after the first try, up to ten retries follow (counts 1 to 10), so
     * attempts stop about 10 × 500 = 5000 ms later.
     */
    private static final long RETRY_INTERVAL = 500L;
    private static final int MAX_RETRY = 10;

    /**
     * Weak keys let a map entry disappear once its activity is garbage collected, so a dialog held
     * here never keeps a dead activity alive; entries are also removed explicitly on dismiss.
     */
    private final WeakHashMap<Activity, VideoAndVoiceApplyDialog> mDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, VideoCallRefuseTipDialog> mTipDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, RecommendVideoApplyDialog> mRecommendDialogMap = new WeakHashMap<>();
    /**
     * Extra margin subtracted along with the countdown when deciding whether a recommended order
     * still has enough time left to show its dialog.
     */
    private final long moreTime = 500L;

    private static MoLiaoServerManager sInstance;

    /**
     * Set only by onActivityStarted: true after MainActivity starts, false after LoginActivity
     * starts; while false, no order dialog is scheduled.
     */
    private boolean mApplyReady;

    private boolean mPendingShowDialog;

    // the notification of the pending order while the app is in the background (0: none)
    private int mNotificationId;

    /**
     * Bound to the main looper, so posted attempts run on the UI thread after the current callback
     * has returned.
     */
    private final Handler mHandler;

    /**
     * Because the instance is a singleton, the event-bus registration happens once, on the first
     * getInstance call.
     */
    private MoLiaoServerManager() {
        mHandler = new Handler(Looper.getMainLooper());
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
    }

    public static MoLiaoServerManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoServerManager();
        }
        return sInstance;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d(TAG, "onActivityResumed: activity=" + activity.getClass().getSimpleName()
                + ", mApplyReady=" + mApplyReady);
        if (!mApplyReady || !(activity instanceof BaseActivity)) {
            return;
        }
        MoLiaoCallOrderReceivedEvent order = MoLiaoServerRepository.getInstance().getOrder();
        if (order == null) {
            return;
        }
        Log.d(TAG, "onActivityResumed: pending order found, callId=" + order.getCallId());
        mHandler.post(() -> tryShowOrderDialog(activity, order, 0));
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Activities other than these two leave the flag unchanged.
        if (activity instanceof MainActivity) {
            mApplyReady = true;
            Log.d(TAG, "onActivityStarted: MainActivity → mApplyReady=true");
        } else if (activity instanceof LoginActivity) {
            mApplyReady = false;
            Log.d(TAG, "onActivityStarted: LoginActivity → mApplyReady=false");
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Closes any order dialog silently so it does not stay attached to a hidden window;
        // onActivityResumed shows it again if the order is still pending.
        if (activity instanceof BaseActivity) {
            hideOrderApplyDialog(activity, false);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the refuse tip is closed here; apply dialogs on a BaseActivity were already closed
        // when it stopped.
        hideVideoCallRefuseTipDialog(activity);
    }

    /**
     * Closes both kinds of apply dialog for the activity and drops them from the maps, so the next
     * show builds new ones instead of reusing them. With showError, the cancellation message is
     * sent once per closed dialog, so twice if both existed. A null activity (no top activity)
     * matches no entry, because WeakHashMap accepts null keys.
     */
    private void hideOrderApplyDialog(Activity activity, boolean showError) {
        VideoAndVoiceApplyDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mDialogMap.remove(activity);
            if (showError) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_call_canceled);
            }
        }
        RecommendVideoApplyDialog recommendDialog = mRecommendDialogMap.get(activity);
        if (recommendDialog != null) {
            recommendDialog.dismiss();
            mRecommendDialogMap.remove(activity);
            if (showError) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_call_canceled);
            }
        }
    }

    private void hideVideoCallRefuseTipDialog(Activity activity) {
        VideoCallRefuseTipDialog dialog = mTipDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mTipDialogMap.remove(activity);
        }
    }

    /**
     * Delivered on the main thread. The previous notification is removed on every state change, so
     * it cannot outlive the order it announced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        Log.d(TAG, "onMoLiaoServerStateChanged: state=" + event.getState()
                + ", mApplyReady=" + mApplyReady);
        if (mNotificationId != 0) {
            LocalNotificationManager.getInstance().removeNotification(mNotificationId);
            mNotificationId = 0;
        }
        // Leaving order handling closes the top activity's dialog and reports the call as
        // canceled, but only if a dialog was actually showing.
        if (event.getState() != MoLiaoServerRepository.STATE_HANDLING_ORDER) {
            mPendingShowDialog = false;
            hideOrderApplyDialog(ActivityUtils.getTopActivity(), true);
        } else {
            // The old dialog is closed silently and removed from its map, so the attempt below
            // creates a fresh dialog for the current order rather than just updating the existing
            // one's data.
            hideOrderApplyDialog(ActivityUtils.getTopActivity(), false);
            MoLiaoCallOrderReceivedEvent pending = MoLiaoServerRepository.getInstance().getOrder();
            // The notification id is kept so the next state change can remove it.
            if (!AppUtils.isAppForeground() && pending != null) {
                mNotificationId = pending instanceof MoLiaoRecommendCallOrderReceivedEvent
                        ? LocalNotificationManager.getInstance().showRecommendCallOrderReceivedNotification((MoLiaoRecommendCallOrderReceivedEvent) pending)
                        : LocalNotificationManager.getInstance().showCallOrderReceivedNotification(pending);
            }
            // The order is read again here and the attempt is posted, so the show happens after
            // this event handler returns.
            if (mApplyReady) {
                Activity activity = ActivityUtils.getTopActivity();
                MoLiaoCallOrderReceivedEvent order = MoLiaoServerRepository.getInstance().getOrder();
                Log.d(TAG, "HANDLING_ORDER: activity=" + (activity != null ? activity.getClass().getSimpleName() : "null")
                        + ", order=" + (order != null ? "callId=" + order.getCallId() : "null"));
                if (activity != null && order != null) {
                    mHandler.post(() -> tryShowOrderDialog(activity, order, 0));
                }
            } else {
                Log.w(TAG, "HANDLING_ORDER: mApplyReady=false, dialog will not be shown");
            }
        }
    }

    /**
     * The event is the order captured when the attempt was scheduled; retries carry it along while
     * switching to whatever activity is then on top.
     */
    private void tryShowOrderDialog(Activity activity, MoLiaoCallOrderReceivedEvent event, int retryCount) {
        Log.d(TAG, "tryShowOrderDialog: callId=" + event.getCallId() + ", retry=" + retryCount
                + ", activity=" + activity.getClass().getSimpleName()
                + ", finishing=" + activity.isFinishing()
                + ", destroyed=" + activity.isDestroyed());

        MoLiaoCallOrderReceivedEvent order = MoLiaoServerRepository.getInstance().getOrder();
        // Drops stale attempts by comparing call ids: if an attempt for call 5 runs after the
        // repository moved on to call 6, it stops here, and call 6 is handled by its own attempt.
        if (order == null || order.getCallId() != event.getCallId()) {
            Log.w(TAG, "tryShowOrderDialog: order invalidated, currentCallId="
                    + (order != null ? order.getCallId() : "null"));
            mPendingShowDialog = false;
            return;
        }

        // A finishing or destroyed activity ends the chain without a retry.
        if (activity.isFinishing() || activity.isDestroyed()) {
            Log.w(TAG, "tryShowOrderDialog: activity unusable, abort");
            mPendingShowDialog = false;
            return;
        }

        // The window must be attached and visible before a dialog can be shown; otherwise retry later on the top activity
        if (activity.getWindow() == null
                || activity.getWindow().peekDecorView() == null
                || !activity.getWindow().peekDecorView().isShown()) {
            Log.w(TAG, "tryShowOrderDialog: window not ready, retry=" + retryCount);
            // Retries target the current top activity, not the original one, which may have been
            // replaced meanwhile; if there is no top activity, the chain ends.
            if (retryCount < MAX_RETRY) {
                mHandler.postDelayed(() -> {
                    Activity top = ActivityUtils.getTopActivity();
                    if (top != null) {
                        tryShowOrderDialog(top, event, retryCount + 1);
                    }
                }, RETRY_INTERVAL);
            }
            return;
        }

        // Both failure paths share the same retry count, so window waits and exceptions together
        // allow at most ten retries.
        try {
            Log.d(TAG, "tryShowOrderDialog: showing dialog for callId=" + event.getCallId());
            showOrderApplyDialog(activity, event);
            mPendingShowDialog = false;
        } catch (Exception e) {
            Log.e(TAG, "tryShowOrderDialog: showOrderApplyDialog exception, retry=" + retryCount, e);
            // Clearing the map entries makes the next attempt build a new dialog instead of
            // calling setData on one that failed to show.
            mDialogMap.remove(activity);
            mRecommendDialogMap.remove(activity);
            if (retryCount < MAX_RETRY) {
                mHandler.postDelayed(() -> {
                    Activity top = ActivityUtils.getTopActivity();
                    if (top != null) {
                        tryShowOrderDialog(top, event, retryCount + 1);
                    }
                }, RETRY_INTERVAL);
            }
        }
    }

    /**
     * If a dialog of the matching kind already exists for the activity, only its data is replaced
     * and no new listener is set. An open refuse tip is closed first so the two dialogs are not
     * stacked.
     */
    @SuppressLint("CheckResult")
    private void showOrderApplyDialog(Activity activity,
                                      MoLiaoCallOrderReceivedEvent event) {
        this.hideVideoCallRefuseTipDialog(activity);
        if (event instanceof MoLiaoRecommendCallOrderReceivedEvent) {
            MoLiaoRecommendCallOrderReceivedEvent recommendCallOrderReceivedEvent = (MoLiaoRecommendCallOrderReceivedEvent) event;
            // Only show the dialog while enough time is left beyond the countdown
            long recommendCallEndTime = recommendCallOrderReceivedEvent.getEndTime()
                    - CommonRepository.getInstance().getServerTime()
                    - recommendCallOrderReceivedEvent.getCountdown()
                    - moreTime;
            // For example, endTime 100000, server time 90000, countdown 9000 and margin 500 leave
            // 500, so the dialog is shown; a countdown of 9600 leaves −100, and nothing is shown
            // or retried for this order.
            if (recommendCallEndTime > 0) {
                RecommendVideoApplyDialog dialog = mRecommendDialogMap.get(activity);
                if (dialog == null) {
                    dialog = new RecommendVideoApplyDialog(activity);
                    dialog.setData(recommendCallOrderReceivedEvent);
                    // The single callback means the user accepted: the dialog closes first, then
                    // the video module is checked, and if it is not loaded only a message is
                    // shown.
                    dialog.setListener((dialogA) -> {
                        this.hideOrderApplyDialog(activity, false);
                        MoLiaoRecommendCallOrderReceivedEvent dataA = dialogA.getData();
                        DownloadableResources resources = ServiceLocator.get(DownloadableResources.class);
                        if (!resources.isLoaded()) {
                            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_video_module_not_init);
                        } else {
                            // Loads the caller, then agrees to the call, and maps the agree result
                            // back to the user, so the subscriber receives the caller needed to
                            // open the video room.
                            UserRepository.getInstance()
                                          .getUserInfoPreferLocal(dataA.getUser().getUserId())
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .flatMap((userA) -> MoLiaoServerRepository.getInstance()
                                                                                    .agree(dataA.getCallId())
                                                                                    .map((b) -> userA))
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe((userA) -> {
                                              ActivityNavigator.getInstance().openCallVideoRoom(activity, userA, dataA.getFrom(), 0, false);
                                          }, (throwable) -> {
                                              // A permission failure also refuses the call on the
                                              // server; every error, permission or not, is then
                                              // reported through TransferCallback.
                                              if (throwable instanceof PermissionException) {
                                                  MoLiaoServerRepository.getInstance()
                                                                        .refuse(dataA.getCallId())
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
                                              }

                                              ServiceLocator.get(TransferCallback.class).onError(throwable);
                                          });
                        }
                    });
                    dialog.show();
                    // Stored only after show() returns, so a dialog whose show throws never enters
                    // the map.
                    this.mRecommendDialogMap.put(activity, dialog);
                } else {
                    dialog.setData(recommendCallOrderReceivedEvent);
                }
            }
        } else {
            // Type 1 opens a voice room and type 2 a video room; the dialog is also given the call
            // id when it is built.
            VideoAndVoiceApplyDialog dialog = mDialogMap.get(activity);
            if (dialog == null) {
                dialog = new VideoAndVoiceApplyDialog(activity, event.getCallId());
                dialog.setData(event);
                dialog.setListener(new VideoAndVoiceApplyDialog.VideoAndVoiceApplyDialogListener() {

                    @SuppressLint("CheckResult")
                    @Override
                    public void onTimeout(VideoAndVoiceApplyDialog dialog) {
                        MoLiaoServerManager.this.hideOrderApplyDialog(
                                activity, false);
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onCancel(VideoAndVoiceApplyDialog dialog) {
                        MoLiaoServerManager.this.hideOrderApplyDialog(
                                activity, false);
                        MoLiaoCallOrderReceivedEvent data = dialog.getData();
                        MoLiaoServerRepository.getInstance()
                                              .refuse(data.getCallId())
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
                        if (data.getType() == 2
                                && MoLiaoRepository.getInstance().shouldShowVideoCallRefuseTip()) {
                            showVideoCallRefuseTipDialog(activity, data);
                        }
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onConfirm(VideoAndVoiceApplyDialog dialog) {
                        MoLiaoServerManager.this.hideOrderApplyDialog(
                                activity, false);
                        MoLiaoCallOrderReceivedEvent data = dialog.getData();
                        if (data.getType() == 1) {
                            DownloadableResources resources = ServiceLocator.get(DownloadableResources.class);
                            if (!resources.isEnabled()) {
                                ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_voice_module_not_init);
                                MoLiaoServerRepository.getInstance()
                                                     .refuse(data.getCallId())
                                                     .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
                                return;
                            }
                        } else if (data.getType() == 2) {
                            DownloadableResources resources = ServiceLocator.get(DownloadableResources.class);
                            if (!resources.isLoaded()) {
                                ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_video_module_not_init);
                                MoLiaoServerRepository.getInstance()
                                                     .refuse(data.getCallId())
                                                     .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
                                return;
                            }
                        }
                        // Same chain as the recommended case: the caller is loaded first, then the
                        // call is agreed to, and the room type is chosen from the order type.
                        UserRepository.getInstance()
                                .getUserInfoPreferLocal(data.getUser().getUserId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap((userA) -> MoLiaoServerRepository.getInstance()
                                        .agree(data.getCallId())
                                        .map((b) -> userA))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(userA -> {
                                    switch (data.getType()) {
                                        case 1:
                                            ActivityNavigator.getInstance().openCallVoiceRoom(activity, userA, data.getFrom(), 0, false);
                                            break;
                                        case 2:
                                            ActivityNavigator.getInstance().openCallVideoRoom(activity, userA, data.getFrom(), 0, false);
                                            break;
                                        default:
                                            CommonUtils.logError("Wrong type: " + data.getType());
                                            break;
                                    }
                                }, throwable -> {
                                    // On a permission failure the call is refused as well, and
                                    // every error is reported afterwards.
                                    if (throwable instanceof PermissionException) {
                                        MoLiaoServerRepository.getInstance()
                                                .refuse(data.getCallId())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
                                    }
                                    ServiceLocator.get(TransferCallback.class).onError(throwable);
                                });
                    }
                });
                dialog.show();
                mDialogMap.put(activity, dialog);
            } else {
                dialog.setData(event);
            }
        }
    }

    /**
     * At most one tip per activity: if a tip already exists, nothing changes, so its recall button
     * keeps the user from the order it was first created for.
     */
    private void showVideoCallRefuseTipDialog(Activity activity,
                                              MoLiaoCallOrderReceivedEvent data) {
        VideoCallRefuseTipDialog tipDialog = mTipDialogMap.get(activity);
        if (tipDialog == null) {
            tipDialog = new VideoCallRefuseTipDialog(activity);
            tipDialog.setListener(new VideoCallRefuseTipDialog.RefuseTipListener() {
                @Override
                public void onCancel(VideoCallRefuseTipDialog dialog, boolean todayNotShow) {
                    MoLiaoServerManager.this.hideVideoCallRefuseTipDialog(activity);
                    if (todayNotShow) {
                        MoLiaoRepository.getInstance().setTodayNotShowVideoCallRefuseTip();
                    }
                }

                @Override
                public void onRecall(VideoCallRefuseTipDialog dialog, boolean todayNotShow) {
                    MoLiaoServerManager.this.hideVideoCallRefuseTipDialog(activity);
                    if (todayNotShow) {
                        MoLiaoRepository.getInstance().setTodayNotShowVideoCallRefuseTip();
                    }
                    CallLauncher.getInstance().startVideoCall(
                            activity,
                            activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null,
                            data.getUser().getUserId(),
                            true, null, null);
                }
            });
            tipDialog.show();
            mTipDialogMap.put(activity, tipDialog);
        }
    }
}
