/*
 * Shows MQTT prompt messages one after another in a tip dialog on the top activity, after dropping
 * prompts aimed at the other gender. Prompts arrive on the verify repository's bus and are
 * appended to a list, and a logout event empties it. Creating MainActivity enables showing and
 * creating LoginActivity disables it. Each activity gets one cached dialog that is reused for
 * every prompt shown there. The dialog's dismiss listener runs the check again, so each dismiss
 * brings up the next queued prompt.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.xinuo.qiyu.R;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoPromptManager implements Application.ActivityLifecycleCallbacks {
    private static MoLiaoPromptManager sInstance;
    /**
     * One reusable dialog per activity; the weak keys keep this map from holding an activity in
     * memory, and onActivityDestroyed also removes entries explicitly.
     */
    private final WeakHashMap<Activity, CommonTipDialog> mDialogMap = new WeakHashMap<>();
    /**
     * Pending prompts in arrival order; checkShowDialog takes index 0, so they show first in,
     * first out.
     */
    private final List<MoLiaoMQTTPromptNotify> mDatas = new LinkedList<>();
    /**
     * Changed only in onActivityCreated and false until MainActivity or LoginActivity is created.
     */
    private boolean isReady;

    private MoLiaoPromptManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static MoLiaoPromptManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoPromptManager();
        }
        return sInstance;
    }

    /**
     * Runs after a prompt is queued, after readiness turns true and after a dialog is dismissed.
     * Each call shows at most one prompt.
     */
    private void checkShowDialog() {
        if (!isReady) {
            return;
        }
        if (mDatas.isEmpty()) {
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        // The busy check looks only at the dialog cached for the activity on top right now.
        Dialog dialog = mDialogMap.get(activity);
        if (dialog != null && dialog.isShowing()) {
            // 上一个还没显示完
            return;
        }
        // The prompt is removed before it is shown, so a prompt that showDialog rejects is lost
        // rather than retried.
        showDialog(activity, mDatas.remove(0));
    }

    private void setReady(boolean ready) {
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        checkShowDialog();
    }

    private void showDialog(Activity activity, MoLiaoMQTTPromptNotify data) {
        if (data == null) {
            return;
        }
        // The dismiss listener, confirm text and confirm action are set only when the dialog is
        // created; later prompts reuse them and replace just the content.
        CommonTipDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonTipDialog(activity);
            dialog.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // noinspection Convert2Lambda
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This chains to the next queued prompt, much as the medal manager does.
                    checkShowDialog();
                }
            });
            dialog.setConfirmText(Utils.getApp().getString(R.string.app_common_known));
            // Confirm dismisses the dialog, which fires the listener above and moves the queue
            // forward.
            dialog.setListener(AppCompatDialog::dismiss);
            mDialogMap.put(activity, dialog);
        }
        dialog.setContent(data.getData().getContent());
        dialog.show();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Readiness follows activity creation here, unlike the medal manager, which uses activity
        // start.
        if (activity instanceof MainActivity) {
            setReady(true);
        } else if (activity instanceof LoginActivity) {
            setReady(false);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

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
        mDialogMap.remove(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Only queued prompts are dropped; an open tip dialog stays until dismissed.
        mDatas.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTPrompt(MoLiaoMQTTPromptNotify data) {
        // A prompt without a payload is ignored and never enters the queue.
        if (data.getData() == null) {
            return;
        }
        // A null gender means the prompt goes to everyone. If gender is 1 and the locally stored
        // user has gender 2, the prompt is dropped. If no local user is found, the prompt is kept.
        Integer gender = data.getData().getGender();
        if (gender != null) {
            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser != null && !gender.equals(selfUser.getGender())) {
                return;
            }
        }
        mDatas.add(data);
        checkShowDialog();
    }
}
