/*
 * Queues user-level and charm-level change notifications and shows each as a level-up dialog on
 * the top activity, one at a time. Both kinds go into the same queue, so they are shown in arrival
 * order. A ready flag, set when MainActivity starts and cleared when LoginActivity starts, holds
 * the queue back; turning it on, a new notification, or a dismissed dialog each trigger
 * checkShowDialog. Each notification is matched against locally cached level configs and the local
 * user when it is shown, not when it arrives.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.UserUpLevelDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class LevelChangedManager implements Application.ActivityLifecycleCallbacks {
    private static LevelChangedManager sInstance;

    /**
     * Holds both notification types as plain objects; checkShowDialog tells them apart with
     * instanceof.
     */
    private final List<Object> mNotifies = new ArrayList<>();
    private UserUpLevelDialog mDialog;
    private boolean isReady;

    private LevelChangedManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    public static LevelChangedManager getInstance() {
        if (sInstance == null) {
            sInstance = new LevelChangedManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Only queued notifications are discarded; a dialog that is already open stays up.
        mNotifies.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelChanged(MoLiaoMQTTLevelChangedNotify notify) {
        pushNotify(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmLevelChanged(MoLiaoMQTTCharmLevelChangedNotify notify) {
        pushNotify(notify);
    }

    private void pushNotify(Object notify) {
        mNotifies.add(notify);
        checkShowDialog();
    }

    private void setReady(boolean ready) {
        // Unchanged readiness is a no-op, so repeated MainActivity starts do not trigger showing
        // again.
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        checkShowDialog();
    }

    /**
     * A dialog is shown only when ready, with no dialog already open and a non-empty queue.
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
        // The notify is removed before its config and user are looked up. If either is null, it is
        // discarded with no dialog, and the next queued notify is tried.
        Object notify = mNotifies.remove(0);
        if (notify instanceof MoLiaoMQTTLevelChangedNotify) {
            MoLiaoMQTTLevelChangedNotify levelChangedNotify = (MoLiaoMQTTLevelChangedNotify) notify;
            // The user-level number from the notification selects its entry in the cached level
            // config; the dialog then shows that config's level and title, with type 0.
            ConfigsBean.ExpBean levelConfig = CommonRepository.getInstance().getLevelConfigFromLocal().getLevelConfig(levelChangedNotify.getData().getLevel());
            if (levelConfig != null) {
                TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (user != null) {
                    showLevelDialog(0, user, levelConfig.getLevel(), levelConfig.getTitle());
                }
            }
        } else if (notify instanceof MoLiaoMQTTCharmLevelChangedNotify) {
            MoLiaoMQTTCharmLevelChangedNotify charmLevelChangedNotify = (MoLiaoMQTTCharmLevelChangedNotify) notify;
            // Charm levels use a separate config class with the same simple name, hence the full
            // package; they are shown with type 1.
            com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean levelConfig = CommonRepository.getInstance().getCharmLevelConfigFromLocal().getLevelConfig(charmLevelChangedNotify.getData().getCharmLevel());
            if (levelConfig != null) {
                TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (user != null) {
                    // Gender 0 takes the women's title
                    showLevelDialog(1, user, levelConfig.getLevel(), user.getGender() == 0 ? levelConfig.getWomanTitle() : levelConfig.getTitle());
                }
            }
        }
        // When the head entry produced no dialog, the next one is tried at once, recursing once
        // per skipped entry until a dialog opens or the queue is empty.
        if (mDialog == null) {
            checkShowDialog();
        }
    }

    private void showLevelDialog(int type, TUser user, int level, String title) {
        // The dialog is built on whichever activity is on top at this moment.
        mDialog = new UserUpLevelDialog(ActivityUtils.getTopActivity(), type, user, level, title);
        mDialog.setOnDismissListener(dialog -> {
            // Clearing the reference before checkShowDialog is what lets the next queued
            // notification be shown.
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
        // Readiness follows whichever of MainActivity or LoginActivity started last; other
        // activities leave it unchanged.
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

    }
}
