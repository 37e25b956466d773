/*
 * Queues completed-task infos that arrive from the MoLiaoRepository bus and shows reward dialogs
 * for them one at a time on the foreground BaseActivity. Showing is allowed only after
 * MainActivity has started and is blocked again once LoginActivity starts. Each info opens a claim
 * dialog. Claiming it opens a success dialog, and closing the success dialog or cancelling the
 * claim dialog tries the next queued info on the top activity. Stopping a BaseActivity dismisses
 * its dialogs, and logout clears the queue. Both weak maps track which activity currently has a
 * dialog.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.manager.task.MoLiaoTaskCompleteInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardDialog;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardSuccessfulDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.uikit.activity.BaseActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class VoiceTaskManager implements Application.ActivityLifecycleCallbacks
{
    private static VoiceTaskManager sInstance;

    public static VoiceTaskManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new VoiceTaskManager();
        }
        return sInstance;
    }

    // 页面上的弹框
    private final WeakHashMap<Activity, UserTaskObtainRewardDialog> mDialogMap = new WeakHashMap<>();
    // 页面上的弹框
    private final WeakHashMap<Activity, UserTaskObtainRewardSuccessfulDialog> mDialogSuccessMap = new WeakHashMap<>();
    // 已完成的任务
    private final List<MoLiaoTaskCompleteInfo> mInfos = new LinkedList<>();
    /**
     * Set to true when MainActivity starts and to false when LoginActivity starts; other activity
     * starts leave it as it is.
     */
    private boolean mApplyReady;

    private VoiceTaskManager()
    {
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    /**
     * {@link MainActivity}启动后才可以显示
     * {@link BaseActivity}页面才可以显示
     */
    private void checkShowTaskObtainRewardDialog(Activity activity)
    {
        // All conditions must hold before the oldest info is taken from the queue. If any fails,
        // the info stays queued until the next activity start, dialog close or task completion
        // calls this again.
        if (!mInfos.isEmpty() && mApplyReady && AppUtils.isAppForeground() && activity instanceof BaseActivity && !isDialogShowing(activity))
        {
            MoLiaoTaskCompleteInfo info = mInfos.remove(0);
            showUserTaskObtainRewardDialog(activity, info);
        }
    }

    /**
     * Only dismisses; the map entries are removed by the dialogs' own dismiss listeners. Closing
     * the success dialog this way also tries the next info on the top activity.
     */
    private void hideDialog(Activity activity)
    {
        UserTaskObtainRewardDialog dialog = mDialogMap.get(activity);
        if (dialog != null)
        {
            dialog.dismiss();
        }
        UserTaskObtainRewardSuccessfulDialog successfulDialog = mDialogSuccessMap.get(activity);
        if (successfulDialog != null) {
            successfulDialog.dismiss();
        }
    }

    /**
     * 弹框框正在显示
     */
    private boolean isDialogShowing(Activity activity)
    {
        // A claim dialog or a success dialog on the activity both count as showing, which keeps
        // dialogs to one at a time per activity.
        UserTaskObtainRewardDialog dialog = mDialogMap.get(activity);
        if (dialog != null)
        {
            return true;
        }
        UserTaskObtainRewardSuccessfulDialog successfulDialog = mDialogSuccessMap.get(activity);
        if (successfulDialog != null) {
            return true;
        }
        return false;
    }

    private void showUserTaskObtainRewardDialog(Activity activity, MoLiaoTaskCompleteInfo info)
    {
        // 领取奖励弹框
        UserTaskObtainRewardDialog dialog = new UserTaskObtainRewardDialog(activity, false, info.getTitle(), info.getReceiveRewardDesc(),null);
        // Claiming closes this dialog and opens the success dialog with the info's coin id and
        // amount; the userId and chatGroupId arguments are not used here.
        dialog.setListener((dialog12, userId, chatGroupId) -> {
            dialog12.dismiss();
            // 领取成功弹框
            showUserTaskObtainRewardSuccessfulDialog(activity, info.getRewardCoinId(), info.getRewardNum());
        });
        // Cancelling frees the slot and moves on to the next queued info; a plain dismiss, such as
        // the one after claiming, does not.
        dialog.setOnCancelListener(dialog1 -> {
            mDialogMap.remove(activity);
            checkShowTaskObtainRewardDialog(ActivityUtils.getTopActivity());
        });
        dialog.setOnDismissListener(dialog13 -> {
            // The entry is removed only if it still maps to this dialog, so a newer dialog stored
            // for the same activity is not dropped by mistake.
            if (mDialogMap.get(activity) == dialog13) mDialogMap.remove(activity);
        });
        mDialogMap.put(activity, dialog);
        dialog.show();
    }

    private void showUserTaskObtainRewardSuccessfulDialog(Activity activity, int coinId, double coinNum) {
        UserTaskObtainRewardSuccessfulDialog dialog = new UserTaskObtainRewardSuccessfulDialog(activity, coinId, coinNum);
        // Closing the success dialog ends the current reward and tries to show the next one.
        dialog.setOnDismissListener(dialog1 -> {
            mDialogSuccessMap.remove(activity);
            checkShowTaskObtainRewardDialog(ActivityUtils.getTopActivity());
        });
        mDialogSuccessMap.put(activity, dialog);
        dialog.show();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // The ready flag is updated before the check, so MainActivity's own start can already show
        // a queued reward.
        if (activity instanceof MainActivity)
        {
            mApplyReady = true;
        }else if(activity instanceof LoginActivity){
            mApplyReady = false;
        }
        checkShowTaskObtainRewardDialog(activity);
    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        // Dialogs on a stopping BaseActivity are dismissed, so none stay attached to a page in the
        // background.
        if (activity instanceof BaseActivity)
        {
            hideDialog(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event)
    {
        // Clears the queue first so that closing the dialogs cannot pull up another reward for the
        // user who logged out.
        mInfos.clear();
        hideDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserTaskCompleted(MoLiaoTaskCompleteInfo info)
    {
        // The new info goes to the end of the queue and is shown at once only if nothing else is
        // showing and the gate conditions hold.
        mInfos.add(info);
        checkShowTaskObtainRewardDialog(ActivityUtils.getTopActivity());
    }
}
