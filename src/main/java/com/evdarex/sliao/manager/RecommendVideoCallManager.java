/*
 * Shows a recommended video call offer as a dialog over started activities and removes it once it
 * no longer applies. Lifecycle callbacks drive it: starting MainActivity sets mApplyReady,
 * starting LoginActivity clears it, and while it is set each started BaseActivity shows the
 * repository's pending order. Stopping a BaseActivity hides that activity's dialog. State-change
 * events from the repository's event bus hide the dialog or show it on the top activity; while the
 * app is in the background they post a local notification instead, and its id is kept in
 * mNotificationId. Open dialogs are tracked per activity in mDialogMap.
 */
package com.evdarex.sliao.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.error2.Playable;
import app.error2.TransferCallback;
import app.config.DownloadableResources;
import app.navigation.ActivityNavigator;

import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class RecommendVideoCallManager implements Application.ActivityLifecycleCallbacks {

    private static RecommendVideoCallManager sInstance;
    /**
     * At most one offer dialog per activity; weak keys let finished activities be collected.
     */
    private final WeakHashMap<Activity, RecommendVideoCallDialog> mDialogMap = new WeakHashMap<>();
    /**
     * True from the last MainActivity start until a LoginActivity start; every dialog display
     * depends on it.
     */
    private boolean mApplyReady;
    // the notification of the pending offer while the app is in the background (0: none)
    private int mNotificationId;

    /**
     * Event registration happens on the first getInstance call, so state changes before that are
     * not seen.
     */
    private RecommendVideoCallManager() {
        MoLiaoRecommendVideoCallRepository
                .getInstance()
                .getEventBus()
                .register(this);
    }

    public static RecommendVideoCallManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecommendVideoCallManager();
        }
        return sInstance;
    }

    /**
     * Dismisses and forgets the activity's dialog; does nothing when it has none.
     */
    private void hideOrderApplyDialog(Activity activity) {
        RecommendVideoCallDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    private void showOrderApplyDialog(Activity activity, MoLiaoMQTTRecommendVideoCallNotify.Data data) {
        // If the activity already shows a dialog, only its data is replaced, so a new order
        // updates the open dialog instead of stacking a second one.
        RecommendVideoCallDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new RecommendVideoCallDialog(activity);
            dialog.setData(data);
            dialog.setTips("fsfasfasfasfdasfas");
            dialog.setListener(new RecommendVideoCallDialog.Listener() {
                @Override
                public void onTimeout(RecommendVideoCallDialog dialog) {
                    // A timeout only hides the dialog and sends nothing to the repository.
                    hideOrderApplyDialog(activity);
                }

                @SuppressLint("CheckResult")
                @Override
                public void onCancel(RecommendVideoCallDialog dialog) {
                    // Declining sends a refusal for the notify id read back from the dialog, which
                    // matches the data last set on it; success is ignored and failures go to the
                    // error callback.
                    hideOrderApplyDialog(activity);
                    MoLiaoMQTTRecommendVideoCallNotify.Data data = dialog.getData();
                    MoLiaoRecommendVideoCallRepository
                            .getInstance()
                            .refuse(data.getNotifyId())
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    ServiceLocator.get(TransferCallback.class)::onError
                            );
                }

                @SuppressLint("CheckResult")
                @Override
                public void onConfirm(RecommendVideoCallDialog dialog) {
                    hideOrderApplyDialog(activity);
                    // Without the loaded video resources no call can start, so only a state
                    // message is shown and nothing is applied.
                    if (!ServiceLocator
                            .get(DownloadableResources.class)
                            .isLoaded()) {
                        ServiceLocator
                                .get(TransferCallback.class)
                                .onState(R.string.app_common_video_module_not_init);
                        return;
                    }
                    MoLiaoMQTTRecommendVideoCallNotify.Data data = dialog.getData();
                    // Playback is stopped while applying, and doFinally restarts it on success and
                    // on error alike.
                    ServiceLocator
                            .get(Playable.class)
                            .stop();
                    // Fetches the offered user, preferring local data, then applies for the offer
                    // and maps the result back to that user so the room can be opened with it.
                    UserRepository
                            .getInstance()
                            .getUserInfoPreferLocal(data.getUser().getUserId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(user ->
                                    MoLiaoRecommendVideoCallRepository
                                            .getInstance()
                                            .applyRecommend(data.getNotifyId())
                                            .map(success -> user)
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> {
                                ServiceLocator
                                        .get(Playable.class)
                                        .start();
                            })
                            .subscribe(user -> {
                                // The room opens on whichever activity is on top when the apply
                                // succeeds.
                                ActivityNavigator
                                        .getInstance()
                                        .openCallVideoRoom(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), user, 2, 0, true);
                            }, ServiceLocator.get(TransferCallback.class)::onError);
                }
            });
            dialog.show();
            // Stored after show, so hideOrderApplyDialog can find it later.
            mDialogMap.put(activity, dialog);
        } else {
            dialog.setData(data);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Other activities keep the current readiness value.
        if (activity instanceof MainActivity) {
            mApplyReady = true;
        } else if (activity instanceof LoginActivity) {
            mApplyReady = false;
        }
        // Each started BaseActivity shows a still-pending order again, so returning to an activity
        // brings the dialog back.
        if (mApplyReady && activity instanceof BaseActivity) {
            MoLiaoMQTTRecommendVideoCallNotify.Data order = MoLiaoRecommendVideoCallRepository
                    .getInstance()
                    .getOrder();
            if (order != null) {
                showOrderApplyDialog(activity, order);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Hiding on stop keeps no dialog attached to a stopped activity; onActivityStarted builds
        // a new one if the order is still pending.
        if (activity instanceof BaseActivity) {
            hideOrderApplyDialog(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        // Every state change first clears the background notification left by an earlier change.
        if (mNotificationId != 0) {
            LocalNotificationManager.getInstance().removeNotification(mNotificationId);
            mNotificationId = 0;
        }
        // Any state other than handling an order hides the dialog on the top activity.
        if (event.getState() != MoLiaoRecommendVideoCallRepository.STATE_HANDLING_ORDER) {
            hideOrderApplyDialog(activity);
        } else {
            MoLiaoMQTTRecommendVideoCallNotify.Data order = MoLiaoRecommendVideoCallRepository
                    .getInstance()
                    .getOrder();
            // In the foreground the dialog goes only to a BaseActivity, and only when ready; in
            // the background a non-null order becomes a local notification instead. In the
            // foreground without readiness nothing is shown.
            if (com.blankj.utilcode.util.AppUtils.isAppForeground()
                    && mApplyReady
                    && activity instanceof BaseActivity) {
                showOrderApplyDialog(activity, order);
            } else if (!com.blankj.utilcode.util.AppUtils.isAppForeground() && order != null) {
                mNotificationId = LocalNotificationManager.getInstance().showRecommendVideoCallReceivedNotification(order);
            }
        }
    }
}
