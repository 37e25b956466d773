/*
 * Queues invitation-reward notifications and shows them one at a time as a reward dialog on the
 * current top activity. Both repository event buses deliver notifications and logout events on the
 * main thread, and the lifecycle callbacks, dismiss listener and posted check also run there, so
 * the queue, the open dialog and the ready flag are handled on that thread. Showing is held back
 * by a ready flag that is set when MainActivity starts and cleared when LoginActivity starts. Each
 * time the flag turns on, a notification arrives or a dialog goes away, checkShowDialog pulls the
 * next entry.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.xinuo.qiyu.R;

import org.greenrobot.eventbus.Subscribe;
import app.util2.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class InvitationRewardManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Created lazily on the first getInstance call, with no locking; creating it also subscribes
     * it to both event buses.
     */
    private static InvitationRewardManager sInstance;

    /**
     * Notifications waiting for a dialog, taken oldest first; logout clears it but leaves an open
     * dialog up.
     */
    private final List<MoLiaoMQTTInvitationRewardNotify> mNotifies = new ArrayList<>();
    private ExchangeCardGiftBagSuccessDialog mDialog;
    /**
     * Activity the open dialog was built on, kept so that activity's destruction can be detected.
     */
    private Activity mDialogActivity;
    private boolean isReady;

    private InvitationRewardManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    public static InvitationRewardManager getInstance() {
        if (sInstance == null) {
            sInstance = new InvitationRewardManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mNotifies.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTInvitationReward(MoLiaoMQTTInvitationRewardNotify notify) {
        pushNotify(notify);
    }

    private void pushNotify(MoLiaoMQTTInvitationRewardNotify notify) {
        mNotifies.add(notify);
        checkShowDialog();
    }

    private void setReady(boolean ready) {
        // Starting the same kind of activity again changes nothing and does not trigger a show.
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        checkShowDialog();
    }

    /**
     * Shows at most one dialog: it does nothing while not ready, while a dialog is open, or when
     * the queue is empty. For example, two rewards that arrive while LoginActivity is in front
     * both wait; when MainActivity starts the first is shown, and dismissing it shows the second.
     */
    private void checkShowDialog() {
        if (!isReady) {
            return;
        }
        if (mDialog != null) {
            return;
        }
        if (mNotifies.isEmpty()) {
            return;
        }
        showDialog(mNotifies.remove(0));
    }

    private void showDialog(MoLiaoMQTTInvitationRewardNotify notify) {
        mDialogActivity = ActivityUtils.getTopActivity();
        mDialog = new ExchangeCardGiftBagSuccessDialog(mDialogActivity, Utils.getApp().getString(R.string.app_dialog_invitation_reward_title), NumberFormatter.format(Utils.getApp().getString(R.string.app_dialog_invitation_reward_content), notify.getData().getAmount()));
        // Captured so a late dismiss of a dialog dropped when its activity was destroyed cannot
        // clear or replace a newer dialog.
        final ExchangeCardGiftBagSuccessDialog shown = mDialog;
        mDialog.setOnDismissListener(dialog -> {
            if (mDialog != shown) {
                return;
            }
            mDialog = null;
            checkShowDialog();
        });
        mDialog.show();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity instanceof MainActivity) {
            setReady(true);
        } else if (activity instanceof LoginActivity) {
            setReady(false);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the activity hosting the dialog matters here; clearing mDialog lets the queue move
        // on, and the check is posted to run after this destroy callback returns rather than
        // inside it.
        if (activity == mDialogActivity) {
            mDialogActivity = null;
            if (mDialog != null) {
                mDialog = null;
                new Handler(Looper.getMainLooper()).post(this::checkShowDialog);
            }
        }

    }
}
