/*
 * Starts voice, video or variable calls to a user through one shared pipeline. It checks that
 * downloadable resources are ready and shows loading. It then loads the user (local copy
 * preferred) and applies for the call through MoLiaoCallRepository. On the main thread it either
 * opens the call room or passes the failure to handleCallError, which shows a dialog or reports
 * the error. With a LifecycleOwner the subscription is disposed at ON_DESTROY; without one it runs
 * until the Single ends.
 */
package com.evdarex.sliao.util;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.xinuo.qiyu.R;

import app.manager.LoadingManager;
import app.error2.TransferCallback;
import app.config.DownloadableResources;
import app.navigation.ActivityNavigator;
import app.util2.NumberFormatter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CallLauncher {
    public static CallLauncher instance = null;

    public static CallLauncher getInstance() {
        if (instance == null) {
            instance = new CallLauncher();
        }
        return instance;
    }

    /**
     * The voice path gates on isEnabled, while the video and variable paths gate on isLoaded; if
     * the gate fails, only a message is reported and no request is made.
     */
    public void startVoiceCall(Activity activity, LifecycleOwner lifecycleOwner, long userId, boolean needAutoRecharge, CallAmountProvider callAmountProvider, Integer orderId) {
        if (!ServiceLocator.get(DownloadableResources.class).isEnabled()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_voice_module_not_init);
            return;
        }

        // Loading is shown before subscribing and hidden in doFinally, so it goes away on success,
        // on error and on disposal.
        ServiceLocator.get(LoadingManager.class).showLoading();
        // The second observeOn is needed because the apply request inside flatMap may emit on
        // another thread, and the handlers open activities and dialogs.
        Single<TUser> observable = UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(user -> CallLauncher.requestVoiceCall(userId, needAutoRecharge, orderId, user))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(CallLauncher::hideVoiceLoading);
        // With no lifecycle owner the call still runs, but nothing stops the handlers from firing
        // after the activity is gone.
        if (lifecycleOwner == null) {
            observable.subscribe(user -> onVoiceCallSuccess(activity, user),
                    throwable -> onVoiceCallError(activity, userId, callAmountProvider, throwable));
        } else {
            observable.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(user -> onVoiceCallSuccessScoped(activity, user),
                            throwable -> onVoiceCallErrorScoped(activity, userId, callAmountProvider, throwable));
        }
    }

    /**
     * Drops the Boolean from the apply request so that the user loaded earlier flows on to the
     * subscriber.
     */
    private static TUser keepVoiceUser(TUser mapTUser, Boolean aBoolean) {
        return mapTUser;
    }

    /**
     * Applies with type 1, and the video path uses 2; the resulting Single emits the already
     * loaded user rather than the request's Boolean.
     */
    private static SingleSource<TUser> requestVoiceCall(long userId, boolean needAutoRecharge, Integer orderId, TUser user) {
        return MoLiaoCallRepository.getInstance()
                .apply(userId, 1, needAutoRecharge, orderId)
                .map(aBoolean -> keepVoiceUser(user, aBoolean));
    }

    private static void hideVoiceLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onVoiceCallSuccess(Activity activity, TUser user) {
        startVoiceChat(activity, user);
    }

    private void onVoiceCallError(Activity activity, long userId, CallAmountProvider callAmountProvider, Throwable throwable) {
        handleCallError(activity, userId, throwable, callAmountProvider);
    }

    private void onVoiceCallSuccessScoped(Activity activity, TUser user) {
        startVoiceChat(activity, user);
    }

    private void onVoiceCallErrorScoped(Activity activity, long userId, CallAmountProvider callAmountProvider, Throwable throwable) {
        handleCallError(activity, userId, throwable, callAmountProvider);
    }

    public void startVideoCall(Activity activity, LifecycleOwner lifecycleOwner, long userId, boolean needAutoRecharge, CallAmountProvider callAmountProvider, Integer orderId) {
        if (!ServiceLocator.get(DownloadableResources.class).isLoaded()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_video_module_not_init);
            return;
        }

        ServiceLocator.get(LoadingManager.class).showLoading();
        // Same pipeline as the voice call; only the apply type (2) and the room opened on success
        // differ.
        Single<TUser> observable = UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(user -> CallLauncher.requestVideoCall(userId, needAutoRecharge, orderId, user))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(CallLauncher::hideVideoLoading);
        if (lifecycleOwner == null) {
            observable.subscribe(user -> onVideoCallSuccess(activity, user),
                    throwable -> onVideoCallError(activity, userId, callAmountProvider, throwable));
        } else {
            observable.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(user -> onVideoCallSuccessScoped(activity, user),
                            throwable -> onVideoCallErrorScoped(activity, userId, callAmountProvider, throwable));
        }
    }

    private static TUser keepUser(TUser mapTUser, Boolean aBoolean) {
        return mapTUser;
    }

    private static SingleSource<TUser> requestVideoCall(long userId, boolean needAutoRecharge, Integer orderId, TUser user) {
        return MoLiaoCallRepository.getInstance()
                .apply(userId, 2, needAutoRecharge, orderId)
                .map(aBoolean -> keepUser(user, aBoolean));
    }

    private static void hideVideoLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onVideoCallSuccess(Activity activity, TUser user) {
        // The video path always opens the video room with call type 1; only the variable path
        // passes the caller's callType.
        startVideoChat(activity, 1, user);
    }

    private void onVideoCallError(Activity activity, long userId, CallAmountProvider callAmountProvider, Throwable throwable) {
        handleCallError(activity, userId, throwable, callAmountProvider);
    }

    private void onVideoCallSuccessScoped(Activity activity, TUser user) {
        startVideoChat(activity, 1, user);
    }

    private void onVideoCallErrorScoped(Activity activity, long userId, CallAmountProvider callAmountProvider, Throwable throwable) {
        handleCallError(activity, userId, throwable, callAmountProvider);
    }

    /**
     * Unlike voice and video, the variable path has no auto-recharge flag or order id;
     * applyVariable takes only the user id, and the callType is used just when opening the room.
     */
    public void startVariableCall(Activity activity, LifecycleOwner lifecycleOwner, long userId, int callType, CallAmountProvider callAmountProvider) {
        if (!ServiceLocator.get(DownloadableResources.class).isLoaded()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_video_module_not_init);
            return;
        }

        ServiceLocator.get(LoadingManager.class).showLoading();
        Single<TUser> observable = UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(user -> CallLauncher.requestVariableCall(userId, user))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(CallLauncher::hideVariableLoading);
        if (lifecycleOwner == null) {
            observable.subscribe(user -> onVariableCallSuccess(activity, callType, user),
                    throwable -> onVariableCallError(activity, userId, callAmountProvider, throwable));
        } else {
            observable.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(user -> onVariableCallSuccessScoped(activity, callType, user),
                            throwable -> onVariableCallErrorScoped(activity, userId, callAmountProvider, throwable));
        }
    }

    private static TUser keepUserVariable(TUser mapTUser, Boolean aBoolean) {
        return mapTUser;
    }

    /**
     * Same shape as the other two request methods: the applyVariable result is replaced by the
     * loaded user.
     */
    private static SingleSource<TUser> requestVariableCall(long userId, TUser user) {
        return MoLiaoCallRepository.getInstance()
                .applyVariable(userId)
                .map(aBoolean -> keepUserVariable(user, aBoolean));
    }

    private static void hideVariableLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onVariableCallSuccess(Activity activity, int callType, TUser user) {
        startVideoChat(activity, callType, user);
    }

    private void onVariableCallError(Activity activity, long userId, CallAmountProvider callAmountProvider, Throwable throwable) {
        handleCallError(activity, userId, throwable, callAmountProvider);
    }

    private void onVariableCallSuccessScoped(Activity activity, int callType, TUser user) {
        startVideoChat(activity, callType, user);
    }

    private void onVariableCallErrorScoped(Activity activity, long userId, CallAmountProvider callAmountProvider, Throwable throwable) {
        handleCallError(activity, userId, throwable, callAmountProvider);
    }

    /**
     * Every case that isn't handled falls through to TransferCallback.onError. Example: code 15
     * with a provider whose getAmount returns null reaches the break and is reported like any
     * other error, and so is a non-ApiException such as an IOException.
     */
    public void handleCallError(final Activity activity, final long userId, Throwable throwable, CallAmountProvider callAmountProvider) {
        // 14 asks for voice identification, 15 offers the link dialog when an amount is known
        if (throwable instanceof ApiException) {
            switch (((ApiException) throwable).getCode()) {
                case 14:
                    showVoiceIdentifyDialog(activity);
                    return;
                case 15:
                    if (callAmountProvider != null) {
                        Double amount = callAmountProvider.getAmount();
                        if (amount != null) {
                            showVoiceVideoLinkDialog(activity, userId, amount);
                            return;
                        }
                    }
                    break;
            }
        }
        ServiceLocator.get(TransferCallback.class).onError(throwable);
    }

    /**
     * The 0 and true passed to the navigator are the same for every caller; only callType varies.
     */
    public final void startVideoChat(final Activity context, int callType, TUser user) {
        ActivityNavigator.getInstance().openCallVideoRoom(
                context,
                user,
                callType,
                0,
                true
        );
    }

    /**
     * Opens the voice room with fixed arguments; unlike startVideoChat, it has no call type
     * parameter.
     */
    public final void startVoiceChat(final Activity context, TUser user) {
        ActivityNavigator.getInstance().openCallVoiceRoom(
                context,
                user,
                1,
                0,
                true
        );
    }

    /**
     * Confirm dismisses the dialog before navigating to voice identification; cancel only
     * dismisses.
     */
    public final void showVoiceIdentifyDialog(Activity activity) {
        final CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_activity_match_voice_dialog_context));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_voice_identify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openVoiceIdentify(activity);
            }
        });
        dialog.show();
    }

    /**
     * If the current screen is already the private chat with this user, no new chat is opened.
     * Cancel then just closes the dialog, and confirm opens the call type dialog in place.
     * Otherwise both buttons open the private chat, with true from confirm and false from cancel.
     */
    public void showVoiceVideoLinkDialog(final Activity activity, final long userId, double price) {
        final CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        // The string resource is used as a format pattern, with price filled in by
        // NumberFormatter.
        dialog.setContent(NumberFormatter.format(Utils.getApp().getString(R.string.app_user_home_user_link_voice_and_video2), price));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_user_home_user_link_voice_and_video2_confirm));
        dialog.setCancelText(Utils.getApp().getString(R.string.app_user_home_user_link_voice_and_video2_cancel));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                if (activity instanceof PrivateChatActivity && ((PrivateChatActivity) activity).getChatUserId() == userId) {
                    return;
                }
                ActivityNavigator.getInstance().openPrivateChat(activity, userId, false);
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                if (activity instanceof PrivateChatActivity && ((PrivateChatActivity) activity).getChatUserId() == userId) {
                    ((PrivateChatActivity) activity).showCallTypeDialog(false);
                } else {
                    ActivityNavigator.getInstance().openPrivateChat(activity, userId, true);
                }
            }
        });
        dialog.show();
    }

    /**
     * A null amount means the error-15 link dialog is skipped and the error is reported
     * generically.
     */
    public interface CallAmountProvider {
        Double getAmount();
    }

    /**
     * The intimacy threshold is the amount the link dialog shows, as with error code 15; a null
     * threshold shows nothing.
     */
    public void showIntimacyNotEnough(Activity activity, long userId, Double intimacyThreshold) {
        if (intimacyThreshold != null) {
            showVoiceVideoLinkDialog(activity, userId, intimacyThreshold);
        }
    }
}
