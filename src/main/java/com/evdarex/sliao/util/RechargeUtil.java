/*
 * Runs an in-app recharge. recharge2 checks the chosen channel, stops the Playable service and
 * asks VoiceRepository for an order, then hands the PayOrderBean to startPay, which picks a flow
 * by the order's pay-info type. The SDK flows (startAliPay, startWeChatPay) turn callbacks into a
 * RechargeResult, report it through confirmRecharge and map it to true or a RechargeException in
 * checkResult. The link flow (openPayLink) opens a web page and, after the activity pauses and
 * resumes, polls the order state on the static executor while a confirm dialog is shown. The
 * QR-code types show QRCodePayDialog and end the Single with NoToastException.
 */
package com.evdarex.sliao.util;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.NoToastException;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.QRCodePayDialog;
import com.xinuo.qiyu.R;

import app.media.result.Optional;
import app.navigation.ActivityNavigator;
import app.error2.Playable;
import service.ServiceLocator;
import app.third.ThirdPartyManager;
import url.UrlUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class RechargeUtil {
    /**
     * Shared by every openPayLink call: each resume after a pause shuts down the previous executor
     * and stores a new single-thread one, so a poll left from an earlier payment stops. Dialog
     * listeners and poll callbacks read it back through getExecutor.
     */
    public static ScheduledExecutorService executor;

    public static ScheduledExecutorService getExecutor() {
        return executor;
    }

    public static void setExecutor(ScheduledExecutorService executor) {
        RechargeUtil.executor = executor;
    }

    /**
     * Channel type 6 skips the order request and shows the QR dialog with a null order. Types 1
     * and 2 fail early with an ApiException when the matching app is missing, and any other type
     * goes straight to the order request. On success the Single emits true, and every failure
     * arrives as an error.
     */
    public static Single<Boolean> recharge2(Activity activity, RechargeOrderBean bean) {
        if (bean.getChannel().getType() == 6) {
            new QRCodePayDialog(activity, null, bean).show();
            return Single.error(new NoToastException());
        }

        if (bean.getChannel().getType() == 1) {
            if (!ThirdPartyManager.getInstance().isAlipayInstalled()){
                return Single.error(new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_common_app_not_installed)));
            }
        }else if (bean.getChannel().getType() == 2) {
            if (!ThirdPartyManager.getInstance().isWxAppInstalled()){
                return Single.error(new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_common_app_not_installed)));
            }
        }

        // Undone by hideLoading in doFinally. Because doFinally sits before flatMap, it fires once
        // the order request ends and its result has been handed to startPay, not after the
        // payment.
        ServiceLocator.get(Playable.class).stop();
        // observeOn the main thread comes before flatMap so that startPay, which shows dialogs and
        // starts pay flows, runs on the main thread.
        return VoiceRepository.getInstance()
                .recharge("com.xinuo.qiyu",
                        bean.getItemId(),
                        bean.getChannel().getId(),
                        String.valueOf(bean.getChannel().getType()),
                        bean.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(RechargeUtil::hideLoading)
                .flatMap((Function<PayOrderBean, SingleSource<Boolean>>) payOrder -> startPay(bean, activity, payOrder));
    }

    /**
     * Calls start on the Playable service, undoing the stop in recharge2; openPayLink also calls
     * it from a 15 s timer and when polling sees success.
     */
    public static void hideLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Branches on the order's pay-info type, not the channel type. Type 1 uses the SDK for channel
     * type 1 or 2 and otherwise yields an error result that checkResult turns into a
     * RechargeException. Type 2 opens a pay link, and type 4 shows the QR dialog with the order.
     * Any other value throws ApiException synchronously, which recharge2's flatMap delivers as an
     * error.
     */
    public static SingleSource<Boolean> startPay(RechargeOrderBean bean, Activity activity, PayOrderBean payOrder) throws ApiException {
        Single<RechargeResult> single;
        switch (payOrder.getPayInfo().getType()) {
            case 1:
                if (bean.getChannel().getType() == 1) {
                    single = Single.create(emitter -> startAliPay(payOrder, emitter));
                } else if (bean.getChannel().getType() == 2) {
                    // Parsed before subscription, so JSON that Gson cannot read throws inside
                    // flatMap, not inside the emitter.
                    PayOrderBean.PayInfoBean.WeChatPayBean payInfoBean = new Gson().fromJson(payOrder.getPayInfo().getData(), PayOrderBean.PayInfoBean.WeChatPayBean.class);
                    single = Single.create(emitter -> startWeChatPay(payInfoBean, emitter));
                } else {
                    single = Single.just(new RechargeResult(RechargeResult.STATUS_ERROR, com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_common_recharge_error_wrong_type)));
                }
                // The SDK outcome is first reported to the server, then converted, so a cancel
                // (code 0) or error (code 2) result becomes a RechargeException.
                return single
                        .flatMap((Function<RechargeResult, SingleSource<RechargeResult>>) result -> confirmRecharge(payOrder, result))
                        .map(RechargeUtil::checkResult);
            case 2:
                return Single.create(emitter -> openPayLink(activity, payOrder, emitter));
            case 4:

                // 显示二维码
                new QRCodePayDialog(activity, payOrder, bean).show();
                // Ends the chain as an error, so recharge2's caller does not receive true for the
                // QR case.
                return Single.error(new NoToastException());

            default:
                throw new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_common_recharge_error_wrong_type));
        }
    }

    /**
     * The observer emits only after the activity has paused and then resumed. An activity that is
     * not a LifecycleOwner is reported as success at once. In both cases the web page is then
     * opened on the top activity, not the given one.
     */
    public static void openPayLink(Activity activity, PayOrderBean payOrderBean, SingleEmitter<Boolean> emitter) {
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                // Set once the activity has paused after the observer was added.
                private boolean paused;

                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    Log.d("TAG", "支付页面状态改变: " + event.name());
                    // ON_RESUME is ignored until a pause has been seen after the observer was
                    // added.
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        paused = true;
                    } else if (event == Lifecycle.Event.ON_RESUME && paused) {

                        // A poll still running from an earlier payment is stopped before a fresh
                        // executor replaces it.
                        if (getExecutor() != null) {
                            try {
                                getExecutor().shutdownNow();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        RechargeUtil.setExecutor(Executors.newSingleThreadScheduledExecutor());

                        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);

                        long startTime = System.currentTimeMillis();
                        // The first poll comes 5 s after the resume, then 2 s after each tick. A
                        // tick only posts to the main thread, so ticks land near 5, 7, 9 … 29, 31
                        // s, and the tick near 31 s sees more than 30000 ms elapsed and stops the
                        // executor.
                        getExecutor().scheduleWithFixedDelay(() -> postPollOrderState(payOrderBean, activity, dialog, emitter, startTime), 5, 2, TimeUnit.SECONDS);
                        // 定义一个延时任务。在15秒后执行
                        getExecutor().schedule(() -> {
                            // Fires once, 15 s after the resume, on the executor thread, not the
                            // main thread; shutdownNow before then drops it.
                            hideLoading();
                        }, 15, TimeUnit.SECONDS);

                        // 取消观察
                        source.getLifecycle().removeObserver(this);

                        dialog.setTitle(com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_activity_channel_title_dialog_title));
                        dialog.setContent("");
                        dialog.setCancelText(com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_activity_channel_title_dialog_title_cancel));
                        dialog.setConfirmText(com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_activity_channel_title_dialog_title_confirm));

                        // Both buttons stop polling before signalling the emitter, whatever the
                        // order state: cancel gives an ApiException with the pay-cancel text, and
                        // confirm gives true.
                        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                            @Override
                            public void onCancel(CommonWhiteDialog dialog) {
                                dialog.dismiss();
                                if (getExecutor() != null && !getExecutor().isShutdown()) {
                                    getExecutor().shutdownNow();
                                }
                                emitter.onError(new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.third_pay_cancel)));
                            }

                            @Override
                            public void onConfirm(CommonWhiteDialog dialog) {
                                if (getExecutor() != null && !getExecutor().isShutdown()) {
                                    getExecutor().shutdownNow();
                                }
                                dialog.dismiss();
                                emitter.onSuccess(true);
                            }
                        });

                        // Back presses and outside touches cannot dismiss it, so only the buttons
                        // or a poll result close it.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        // Reached only while the observer is still attached, that is before a
                        // pause-resume pair; it detaches and reports success.
                        source.getLifecycle().removeObserver(this);
                        emitter.onSuccess(true);
                    }
                }

                private void postPollOrderState(PayOrderBean payOrderBean, Activity activity, CommonWhiteDialog dialog, SingleEmitter<Boolean> emitter, long startTime) {
                    // Each tick hops from the executor thread to the main looper, so
                    // pollOrderState and its dialog access run on the main thread.
                    new Handler(Looper.getMainLooper())
                            .post(() -> pollOrderState(payOrderBean, activity, dialog, emitter, startTime));
                }

                private void pollOrderState(PayOrderBean payOrderBean, Activity activity, CommonWhiteDialog dialog, SingleEmitter<Boolean> emitter, long startTime) {

                    // AutoDispose ties the subscription to the activity's ON_DESTROY, so pending
                    // order-state replies are dropped once the activity is destroyed.
                    VoiceRepository.getInstance().orderState(payOrderBean.getPayInfo().getOrderId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(orderState -> {
                                        if (orderState != null) {
                                            // On success the dialog is dismissed and Playable
                                            // restarted only if the dialog is still showing, then
                                            // the emitter gets true. States 2 and 4 give the
                                            // pay-cancel ApiException instead.
                                            if (Boolean.TRUE.equals(orderState.getSuccess())) {
                                                if (dialog.isShowing()) {
                                                    hideLoading();
                                                    dialog.dismiss();
                                                }
                                                emitter.onSuccess(true);
                                            } else if (Integer.valueOf(2).equals(orderState.getState()) ||
                                                    Integer.valueOf(4).equals(orderState.getState())) {
                                                emitter.onError(new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.third_pay_cancel)));
                                            }

                                            // Polling stops once more than 30000 ms have passed or
                                            // the state is 1, 2 or 4. For example, a reply with a
                                            // null state at 12 s keeps polling, and a reply with
                                            // state 1 at 7 s stops it.
                                            boolean condition = (System.currentTimeMillis() - startTime > 30000)
                                                    || (orderState.getState() != null && (orderState.getState() == 1 || orderState.getState() == 2 || orderState.getState() == 4));
                                            if (condition) {
                                                // 轮询超过30s 关闭轮训
                                                if (dialog.isShowing()) {
                                                    hideLoading();
                                                    dialog.dismiss();
                                                }
                                                getExecutor().shutdownNow();
                                            }
                                        }
                                    }
                                    , error -> {
                                        // Request errors are ignored for the first 30 s, so the
                                        // next tick retries; after that the executor is stopped.
                                        if (System.currentTimeMillis() - startTime > 30000) {
                                            getExecutor().shutdownNow();
                                        }
                                    });
                }
            });
        } else {
            emitter.onSuccess(true);
        }

        // The order's pay data is joined as a path onto the API server address from the locally
        // stored server config.
        String url = UrlUtil.joinUrl(CommonRepository.getInstance().getServerConfigFromLocal().getData().getApiServer(), payOrderBean.getPayInfo().getData());
        Log.d("TAG", "跳转链接: " + url);
        ActivityNavigator.getInstance()
                .openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                        url,
                        com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_common_recharging));
    }

    /**
     * Both callbacks succeed the emitter with a RechargeResult and never error it. A resultStatus
     * of 2 maps to STATUS_CANCEL and any other failure to STATUS_ERROR carrying the SDK memo, so
     * resultStatus 5 gives code 2.
     */
    public static void startAliPay(PayOrderBean payOrder, SingleEmitter<RechargeResult> emitter) {
        ThirdPartyManager.getInstance().payAlipay(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                payOrder.getPayInfo().getData(),
                new ThirdPartyManager.AlipayCallback() {
                    @Override
                    public void onFailed(int resultStatus, String memo) {
                        int status = (resultStatus == 2)
                                ? RechargeResult.STATUS_CANCEL
                                : RechargeResult.STATUS_ERROR;
                        emitter.onSuccess(new RechargeResult(status, memo));
                    }

                    @Override
                    public void onSuccess() {
                        emitter.onSuccess(new RechargeResult(RechargeResult.STATUS_SUCCESS, null));
                    }
                });
    }

    /**
     * Uses the same mapping as startAliPay: errCode 2 becomes STATUS_CANCEL, and any other errCode
     * becomes STATUS_ERROR with the callback message.
     */
    public static void startWeChatPay(PayOrderBean.PayInfoBean.WeChatPayBean bean, SingleEmitter<RechargeResult> emitter) {
        ThirdPartyManager.getInstance().payWx(
                bean.getAppId(),
                bean.getPartnerId(),
                bean.getPrepayId(),
                bean.getPackageValue(),
                bean.getNonceStr(),
                bean.getTimestamp(),
                bean.getSign(),
                new ThirdPartyManager.WxPayCallback() {
                    @Override
                    public void onFailed(int errCode, String message) {
                        int status = (errCode == 2)
                                ? RechargeResult.STATUS_CANCEL
                                : RechargeResult.STATUS_ERROR;
                        emitter.onSuccess(new RechargeResult(status, message));
                    }

                    @Override
                    public void onSuccess() {
                        emitter.onSuccess(new RechargeResult(RechargeResult.STATUS_SUCCESS, null));
                    }
                });
    }

    /**
     * Sends the order id and result code to rechargeNotify. keepResult discards the reply, and a
     * failed notify falls back to the same result, so the local outcome alone decides what
     * checkResult sees.
     */
    public static SingleSource<RechargeResult> confirmRecharge(PayOrderBean payOrder, RechargeResult result) {
        return VoiceRepository.getInstance().rechargeNotify(payOrder.getPayInfo().getOrderId(), result.getCode())
                .map(optional -> keepResult(result, optional))
                .onErrorReturnItem(result);
    }

    /**
     * Only STATUS_SUCCESS becomes true. Cancel and error both throw, and the exception carries the
     * result, so callers can tell the two apart through getResult.
     */
    public static Boolean checkResult(RechargeResult result) throws RechargeException {
        if (result.getCode() == RechargeResult.STATUS_SUCCESS) {
            return true;
        } else {
            throw new RechargeException(result);
        }

    }

    /**
     * Ignores the notify reply and returns the pay result unchanged.
     */
    public static RechargeResult keepResult(RechargeResult result, Optional optional) {
        return result;
    }

    /**
     * Immutable outcome of one pay attempt: a Status code plus a message, which the success paths
     * set to null.
     */
    public static class RechargeResult {
        public static final int STATUS_SUCCESS = 1;
        public static final int STATUS_ERROR = 2;
        public static final int STATUS_CANCEL = 0;

        @Status
        public final int mCode;
        public final String mMessage;

        public RechargeResult(@Status int code, String message) {
            mCode = code;
            mMessage = message;
        }

        @Status
        public int getCode() {
            return mCode;
        }

        public String getMessage() {
            return mMessage;
        }

        /**
         * Source-retention IntDef that lets lint check that mCode and the constructor argument are
         * one of the three STATUS values; nothing checks this at runtime.
         */
        @IntDef({STATUS_SUCCESS, STATUS_ERROR, STATUS_CANCEL})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Status {

        }
    }

    /**
     * Wraps the failed RechargeResult; the exception message is the result's message, which can be
     * null.
     */
    public static class RechargeException extends Exception {
        public final RechargeResult result;

        public RechargeException(RechargeResult result) {
            super(result.getMessage());
            this.result = result;
        }

        public RechargeResult getResult() {
            return result;
        }
    }
}
