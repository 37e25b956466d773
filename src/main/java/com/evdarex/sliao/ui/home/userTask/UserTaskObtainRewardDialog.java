/*
 * A confirm dialog that shows a reward's name and amount and, when confirmed, claims it either as
 * the registration award or as the reward for taskId, then reports the result to an
 * OnRewardListener. The confirm button calls requestReward with the registerReward flag from the
 * constructor. The single disposable field is shared by the request and onStop, so closing the
 * dialog disposes any request still running. Around each request the Playable service is stopped,
 * and it is started again in doFinally.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.datacenter.manager.task.MoLiaoTaskRewardInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.error2.Playable;
import app.error2.TransferCallback;
import app.util2.NumberFormatter;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class UserTaskObtainRewardDialog extends BaseDialog {

    /**
     * Called on the main thread after a claim succeeds. type and num come from the server's reward
     * info, or are 1 and 0.0 when there is nothing to claim. The dialog stays open, so the
     * listener is expected to dismiss it.
     */
    public interface OnRewardListener{
        //领取奖励成功
        void onRewardSuccess(UserTaskObtainRewardDialog dialog, int type, double num);

    }
    /**
     * Chooses the claim path: when true the registration award is requested and taskId is ignored.
     */
    public final boolean registerReward;   //注册领奖
    public final String rewardNum;     //奖励数量
    public final String rewardName;    //奖励名称
    /**
     * May be null, and when registerReward is false a null id means no request is sent at all.
     */
    public final Long taskId;         //领奖任务的ID
    public TextView nameView;
    public Button confirmButton;
    public TextView numView;
    public OnRewardListener listener;
    /**
     * Holds the current request so that repeated taps and onStop can check it or dispose it.
     */
    public Disposable disposable;

    public UserTaskObtainRewardDialog(Activity context, boolean registerReward, String rewardName,String rewardNum,Long taskId) {
        super(context);
        this.registerReward = registerReward;
        this.rewardName = rewardName;
        this.rewardNum = rewardNum;
        this.taskId = taskId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_task_obtain_reward;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing here also runs the doFinally hook, so Playable is restarted even when the
        // dialog closes during a request.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        nameView = findViewById(R.id.tv_reward_name);
        confirmButton = findViewById(R.id.btn_confirm);
        numView = findViewById(R.id.tv_reward_num);

        confirmButton.setOnClickListener(this::onRegisterConfirm);

        // The name is placed into a localized format string, while the amount is shown as the raw
        // string.
        nameView.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_user_task_obtain_reward_name), rewardName));
        numView.setText(rewardNum);

        // TextUtils.isEmpty is true for both null and "", so either value hides the amount row.
        if (TextUtils.isEmpty(rewardNum)) {
            numView.setVisibility(View.GONE);
        } else {
            numView.setVisibility(View.VISIBLE);
        }

    }
    public final void requestReward(boolean isRegisterAward) {
        // While a subscription is still active, taps are ignored, which prevents a second claim
        // from being sent in parallel.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // Both network paths have the same shape: stop Playable, switch results to the main
        // thread, restart Playable in doFinally after the stream terminates or is disposed, then
        // route the outcome to the matching success or error handler.
        if (isRegisterAward) {
            ServiceLocator.get(Playable.class).stop();
            disposable = MoLiaoRepository.getInstance()
                    .receiveRegisterAward()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(UserTaskObtainRewardDialog::hideRegisterLoading)
                    .subscribe(this::onRegisterRewardReceived, this::onRegisterRewardError);

        } else if (taskId != null) {
            ServiceLocator.get(Playable.class).stop();
            disposable = MoLiaoRepository.getInstance()
                    .receiveTaskReward(taskId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(UserTaskObtainRewardDialog::hideTaskLoading)
                    .subscribe(this::onTaskRewardReceived, this::onTaskRewardError);
        } else {
            // With no registration flag and no taskId, success is reported at once with type 1 and
            // amount 0.0, and no network call is made.
            if (listener != null) {
                listener.onRewardSuccess(this, 1, 0.0);
            }
        }

    }


    private void onRegisterRewardReceived(MoLiaoTaskRewardInfo info) {
        //当前任务是新手，就走这里
        if (listener != null) {
            listener.onRewardSuccess(this,info.getId(),info.getNum());
        }
    }

    private void onTaskRewardReceived(MoLiaoTaskRewardInfo info) {
        if (listener != null) {
            listener.onRewardSuccess(this,info.getId(),info.getNum());
        }
    }
    /**
     * The error goes to the TransferCallback service and the dialog is cancelled, so the listener
     * is not called.
     */
    private void onTaskRewardError(Throwable throwable) {
        ServiceLocator.get(TransferCallback.class).onError(throwable);
        cancel();
    }

    /**
     * Static, so it can be used as the doFinally action. It undoes the Playable.stop() made before
     * the task request.
     */
    public static void hideTaskLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    private void onRegisterRewardError(Throwable throwable) {
        ServiceLocator.get(TransferCallback.class).onError(throwable);
        cancel();
    }
    private void onRegisterConfirm(View view) {
        requestReward(registerReward);
    }
    /**
     * Same as hideTaskLoading, for the registration request.
     */
    public static void hideRegisterLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    public void setListener(OnRewardListener listener){
        this.listener = listener;
    }

    /**
     * Static entry point that runs the same confirm handling as a tap on the button.
     */
    public static void onConfirmClick(UserTaskObtainRewardDialog dialog, View view) {
        dialog.onRegisterConfirm(view);
    }
}
