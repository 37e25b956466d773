/*
 * Runs a fixed sequence of startup prompts on each MainActivity instance: a new-user gift bag, a
 * daily sign-in prompt and a first-recharge discount offer. Each prompt is a SerialTaskRunner.Step
 * whose execute receives a completion callback; the step decides whether anything needs showing
 * and calls that callback when it finishes or skips, which is what lets the runner move on to the
 * next step. Runners are stored per activity in a WeakHashMap, so the sequence starts once per
 * activity instance rather than on every return to the foreground.
 */
package com.evdarex.sliao.manager;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRegisterInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.NewUserGiftBagDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.evdarex.sliao.ui.widget.UserSignSuccessDialog;
import com.evdarex.sliao.util.RechargeOfferUtil;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import service.ServiceLocator;
import app.util2.SerialTaskRunner;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.WeakHashMap;

public class LaunchDialogManager implements Application.ActivityLifecycleCallbacks {
    private static LaunchDialogManager sInstance;

    /**
     * Weak keys let a runner go away with its activity without a destroy hook; an activity present
     * here has already had its sequence started.
     */
    private final WeakHashMap<Activity, SerialTaskRunner> mMap = new WeakHashMap<>();

    private LaunchDialogManager() {

    }

    public static LaunchDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new LaunchDialogManager();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // onStart fires each time the activity becomes visible, so the map lookup stops the
        // sequence from being queued again for the same instance; a recreated MainActivity is a
        // new key and gets a fresh sequence.
        if (activity instanceof MainActivity && mMap.get(activity) == null) {
            MainActivity activity_ = (MainActivity) activity;
            SerialTaskRunner runner = new SerialTaskRunner();
            mMap.put(activity, runner);
            // Enqueue order is display order: gift bag, then sign-in, then recharge offer.
            runner.enqueue(new RegisterInfoTask(activity_));
            runner.enqueue(new SignTask(activity_));
            runner.enqueue(new FirstRechargeDiscountTask(activity_));
            runner.start();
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

    public static class RegisterInfoTask implements SerialTaskRunner.Step {
        private final ComponentActivity mActivity;

        /**
         * Stored so the dialog's dismiss listener can finish the step later.
         */
        private Runnable onComplete;

        public RegisterInfoTask(ComponentActivity activity) {
            mActivity = activity;
        }

        private void showNewUserGiftBagDialog(int rewardType, double amount){
            Dialog dialog = new NewUserGiftBagDialog(mActivity, rewardType, amount);
            // The step ends when the gift bag dialog is dismissed, however it is closed.
            dialog.setOnDismissListener(dialog1 -> onComplete.run());
            dialog.show();
        }

        @Override
        public void execute(Runnable onComplete) {
            this.onComplete = onComplete;
            // Loads register-task info and handles it on the main thread; the subscription is
            // disposed at ON_DESTROY, and in that case neither handler runs, so onComplete is not
            // called from here.
            MoLiaoRepository
                    .getInstance()
                    .getRegisterInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            result -> {
                                if (result.isPresent()) {
                                    MoLiaoTaskRegisterInfo info = (MoLiaoTaskRegisterInfo) result.get();
                                    // The gift bag is shown only when the task is open and not yet
                                    // awarded, with the id passed as the reward type and num as
                                    // the amount. An empty result, a closed task or one already
                                    // awarded completes the step at once.
                                    if (info.isOpen() && !info.isAward()) {
                                        showNewUserGiftBagDialog(info.getId(), info.getNum());
                                        return;
                                    }
                                }
                                onComplete.run();
                            },
                            error -> {
                                // An error is reported and then treated as nothing to show, so the
                                // later steps still run.
                                ServiceLocator.get(TransferCallback.class).onError(error);
                                onComplete.run();
                            }
                    );
        }
    }

    public static class SignTask implements SerialTaskRunner.Step {
        private final ComponentActivity mActivity;

        private Runnable onComplete;


        public SignTask(ComponentActivity activity) {
            mActivity = activity;
        }

        private void showUserSignInDialog() {
            // The repository is told the sign-in prompt was shown before the dialog opens, not
            // after the user acts on it.
            MoLiaoRepository.getInstance().setSignInfoShowed();
            UserSignInDialog dialog = new UserSignInDialog(mActivity);
            // Signing in does not end the step; it opens the success dialog, which ends it
            // instead.
            dialog.setSignedListener(this::showUserSignSuccessDialog);
            // Cancelling the sign-in dialog ends the step without signing.
            dialog.setOnCancelListener(dialog1 -> onComplete.run());
            dialog.show();
        }

        private void showUserSignSuccessDialog(String points) {
            UserSignSuccessDialog dialog = new UserSignSuccessDialog(mActivity, points);
            // The success dialog's own action opens the user task screen and then ends the step;
            // cancelling it ends the step without navigating.
            dialog.setListener(dialog1 -> {
                ActivityNavigator.getInstance().openUserTask(mActivity);
                onComplete.run();
            });
            dialog.setOnCancelListener(dialog1 -> onComplete.run());
            dialog.show();
        }

        @Override
        public void execute(Runnable onComplete) {
            this.onComplete = onComplete;
            // The local check gates the network request; when it is false the step completes at
            // once without fetching sign info.
            boolean shouldShowSignInfo = MoLiaoRepository.getInstance().shouldShowSignInfo();
            if (shouldShowSignInfo) {
                MoLiaoRepository
                        .getInstance()
                        .getSignInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                (SignInfoBean signInfo) -> {
                                    // All three must hold: the function is open, fewer than 7
                                    // sign-ins are counted, and today is not signed. For example,
                                    // a sign count of 7 skips the dialog even if today is
                                    // unsigned.
                                    if (signInfo.getIsFuncOpen() && signInfo.getSignCount() < 7 && !signInfo.isTodaySigned()) {
                                        showUserSignInDialog();
                                        return;
                                    }
                                    onComplete.run();
                                },
                                error -> {
                                    ServiceLocator.get(TransferCallback.class).onError(error);
                                    onComplete.run();
                                }
                        );
            } else {
                onComplete.run();
            }
        }
    }

    public static class FirstRechargeDiscountTask implements SerialTaskRunner.Step {
        private final ComponentActivity mActivity;

        public FirstRechargeDiscountTask(ComponentActivity activity) {
            mActivity = activity;
        }

        @Override
        public void execute(Runnable onComplete) {
            // The offer is loaded only while the local deadline is strictly after server time: a
            // deadline of 1000 against a server time of 900 loads it, while equal values skip it.
            // onComplete is passed on to loadFirstRechargeOfferItems rather than run here.
            if (SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() > CommonRepository.getInstance().getServerTime()) {
                RechargeOfferUtil.loadFirstRechargeOfferItems(mActivity, null, onComplete, null);
            } else {
                onComplete.run();
            }
        }
    }
}
