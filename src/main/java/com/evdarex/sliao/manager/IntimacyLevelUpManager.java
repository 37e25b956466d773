/*
 * Shows an intimacy level-up dialog once it can appear over a resumed screen. A level-up event
 * stores the info as pending. checkShowDialog shows it only when the ready flag is set and the top
 * activity is a ComponentActivity that is at least RESUMED; the flag is set when MainActivity
 * starts and cleared when LoginActivity starts. Each activity resume retries the pending info,
 * each pause dismisses that activity's dialog, and logout discards the pending info.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserIntimacyLevelUpEvent;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class IntimacyLevelUpManager implements Application.ActivityLifecycleCallbacks {
    private static IntimacyLevelUpManager sInstance;

    /**
     * True from a MainActivity start until the next LoginActivity start.
     */
    private boolean isReady;
    /**
     * Holds at most one pending info; a new level-up event replaces one that has not yet been
     * shown.
     */
    private TUserIntimacyInfo mWaitInfo;
    /**
     * Dialogs are reused per activity; weak keys drop an entry once its activity is collected.
     */
    private final WeakHashMap<Activity, IntimacyLevelUpDialog> mDialogMap = new WeakHashMap<>();

    private IntimacyLevelUpManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    private void checkShowDialog() {
        if (!isReady) {
            return;
        }
        if (mWaitInfo == null) {
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof ComponentActivity) {
            if (((ComponentActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                // The pending info is cleared before showing, so later resume callbacks do not
                // show it again.
                TUserIntimacyInfo waitInfo = mWaitInfo;
                mWaitInfo = null;
                showDialog(activity, waitInfo);
            }
        }
    }

    public static IntimacyLevelUpManager getInstance() {
        if (sInstance == null) {
            sInstance = new IntimacyLevelUpManager();
        }
        return sInstance;
    }

    private void hideDialog(Activity activity) {
        IntimacyLevelUpDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            // The dialog is dismissed but kept in the map, so the next showDialog for this
            // activity updates and reshows the same dialog.
            dialog.dismiss();
        }
    }

    private void setReady(boolean ready) {
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        // Becoming ready shows any info that arrived before MainActivity started; becoming not
        // ready makes the check return at once.
        checkShowDialog();
    }

    private void showDialog(Activity activity, TUserIntimacyInfo info) {
        IntimacyLevelUpDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            // An existing dialog is refreshed with the new info instead of a second one being
            // created.
            dialog.updateIntimacy(info);
        } else {
            dialog = new IntimacyLevelUpDialog(activity, info);
            mDialogMap.put(activity, dialog);
        }
        dialog.show();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof MainActivity) {
            setReady(true);
        } else if (activity instanceof LoginActivity) {
            setReady(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Retries pending info that arrived while no screen was resumed or before the ready flag
        // was set.
        checkShowDialog();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        hideDialog(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Pending info is dropped so it is not shown after logout.
        mWaitInfo = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyLevelUp(UserIntimacyLevelUpEvent event) {
        mWaitInfo = event.getData();
        checkShowDialog();
    }
}
