/*
 * Queues medal-award events and shows them one at a time as medal dialogs on whatever activity is
 * on top. Medal events arrive on the MoLiao repository's bus and are appended to a list, and a
 * logout event on the verify repository's bus empties that list. Starting MainActivity turns
 * showing on and starting LoginActivity turns it off. While it is off, medals only pile up. A
 * dialog's dismiss listener frees the single dialog slot and pulls the next medal, so a backlog
 * drains one dialog per dismiss.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.ObtainMedalDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoMedalGottenManager implements Application.ActivityLifecycleCallbacks {
    private static MoLiaoMedalGottenManager sInstance;
    /**
     * Pending medals in arrival order; checkShowDialog takes index 0, so they show first in, first
     * out.
     */
    private final List<ConfigBean.MedalBean> mNotifies = new ArrayList<>();
    /**
     * Set only by onActivityStarted: true after a MainActivity start, false after a LoginActivity
     * start, and false before either has started.
     */
    private boolean isReady;
    /**
     * Non-null only while a medal dialog is open; it keeps a second medal from opening over the
     * first.
     */
    @Nullable
    private Dialog mDialog;

    private MoLiaoMedalGottenManager() {
        // Logout events are expected on this bus and medal events on the other, so the manager
        // registers with both.
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    public static MoLiaoMedalGottenManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoMedalGottenManager();
        }
        return sInstance;
    }

    private void pushNotify(ConfigBean.MedalBean notify) {
        mNotifies.add(notify);
        checkShowDialog();
    }

    /**
     * All three guards must pass: showing is on, no dialog is open and a medal is waiting. One
     * call opens at most one dialog, so callers can trigger it freely.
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
        ConfigBean.MedalBean data = mNotifies.remove(0);
        showDialog(data);
    }

    private void setReady(boolean ready) {
        // A repeated value changes nothing, so a second MainActivity start doesn't re-run the
        // check; a change to true immediately shows the oldest queued medal.
        if (this.isReady == ready) {
            return;
        }
        this.isReady = ready;
        checkShowDialog();
    }

    private void showDialog(ConfigBean.MedalBean data) {
        // The dialog attaches to whichever activity is on top at the moment it opens, not to the
        // activity that made the manager ready.
        Activity activity = ActivityUtils.getTopActivity();
        mDialog = new ObtainMedalDialog(activity, data);
        // noinspection Convert2Lambda
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Clearing the slot first lets checkShowDialog pass its guard. With three medals
                // queued, each dismiss opens the next one until the list is empty.
                mDialog = null;
                checkShowDialog();
            }
        });
        mDialog.show();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Starts of any other activity leave readiness unchanged.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Only queued medals are dropped; a dialog already on screen stays until it is dismissed.
        mNotifies.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMedalGotten(MoLiaoMedalGottenEvent event) {
        pushNotify(event.getData());
    }
}
