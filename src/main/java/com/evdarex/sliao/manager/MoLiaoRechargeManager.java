/*
 * After a successful payment, fetches the most recent recharge "hammer" reward and shows it in a
 * gift dialog on the next activity to start. The PaySuccessEvent handler only raises a flag.
 * onActivityStarted consumes that flag, requests the data on the main thread and ties the request
 * to that activity's lifecycle. Confirming the dialog navigates to the golden-egg room screen with
 * the reward's type.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoRecentChargeHammerBean;
import com.evdarex.sliao.ui.widget.ObtainGiftDialog;

import app.error2.TransferCallback;

import app.navigation.ActivityNavigator;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoRechargeManager implements Application.ActivityLifecycleCallbacks {
    private static MoLiaoRechargeManager sInstance;
    /**
     * True between a payment success and the next start of a LifecycleOwner activity.
     */
    private boolean isPendingRequestHammer;

    private MoLiaoRechargeManager() {
        // Only payment events are needed, so the manager registers with the self repository's bus
        // alone.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    public static MoLiaoRechargeManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoRechargeManager();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The auto-dispose scope needs a LifecycleOwner, so starts of other activities leave the
        // flag set for a later start.
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;
            if (isPendingRequestHammer) {
                // The flag is cleared before the request. Three payments before the next start
                // therefore cause one fetch, and a failed or disposed fetch is not retried.
                isPendingRequestHammer = false;
                MoLiaoRepository.getInstance()
                        .getRecentChargeHammer()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_STOP)))
                        .subscribe(data -> {
                            // An empty result means there is no reward to announce, and nothing is
                            // shown.
                            if (data.isPresent()) {
                                showHammerDialog(activity, (MoLiaoRecentChargeHammerBean) data.get());
                            }
                        }, ServiceLocator.get(TransferCallback.class)::onError);
            }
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
    public void onPaySuccess(PaySuccessEvent event) {
        // Only marks the need; the request waits for an activity start so the dialog has a started
        // activity to attach to.
        isPendingRequestHammer = true;
    }

    private void showHammerDialog(Activity activity, MoLiaoRecentChargeHammerBean data) {
        // The dialog is built from the reward's type and count and attaches to the activity that
        // made the request.
        ObtainGiftDialog dialog = new ObtainGiftDialog(activity, data.getType(), data.getNum());
        dialog.setListener(new ObtainGiftDialog.ActionListener() {
            @Override
            public void onCancel(ObtainGiftDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ObtainGiftDialog dialog) {
                dialog.dismiss();
                // Navigation reuses the same activity and the reward type that the dialog
                // displayed.
                ActivityNavigator.getInstance().openRoomGoldenEgg(activity, false, data.getType());
            }
        });
        dialog.show();
    }
}
