/*
 * Shows a queue of notices one dialog at a time, then acts on the wrapper's response code once the
 * queue is empty. Each instance takes one notice from the shared wrapper queue in onViewCreated
 * and starts a CountdownHandler that keeps confirm disabled for that notice's duration. On
 * confirm, if notices remain, the dialog dismisses itself and reposts the wrapper on the verify
 * event bus. Otherwise code 811 requests camera and microphone and then certifies through
 * CertifyInitListener, 810 opens authentication, and 812 either reports the risk action or
 * certifies. An AuthenResultEvent on the bus also moves to the next notice.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.AuthenResultEvent;
import com.evdarex.datacenter.notify.SysCozyNoticeNotify;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.manager.ToastManager;
import app.util.DensityUtils;
import app.navigation.ActivityNavigator;
import app.media.result.Optional;
import app.error2.Playable;
import app.error2.TransferCallback;

import service.ServiceLocator;
import permission.PermissionApi;
import permission.PermissionRequest;
import org.greenrobot.eventbus.Subscribe;
import strings.StringUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one notice from the wrapper's queue per dialog instance, with a countdown before confirm
 * is enabled. Registers on the verify event bus when built and unregisters in dismiss(), or in
 * show() when another dialog holds the lock.
 */
public class SysCozyNoticeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Shared by every dialog in the sequence. Its queue loses one item each time a dialog builds
     * its views.
     */
    public SysCozyNoticeNotifyWrapper noticeWrapper;
    /**
     * Created in onViewCreated. showNextNotice posts through it, so the views must have been built
     * before that call.
     */
    public Handler countdownHandler;
    public SysCozyNoticeDialog(Activity context, SysCozyNoticeNotifyWrapper noticeWrapper) {
        super(context);
        this.noticeWrapper = noticeWrapper;

        // Registration happens at construction. It is undone by dismiss(), or by show() when the
        // lock is taken.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Static accessors through which CertifyInitListener reads the wrapper and closes this dialog.
     */
    public static SysCozyNoticeNotifyWrapper getNoticeWrapper(SysCozyNoticeDialog dialog) {
        return dialog.noticeWrapper;
    }

    public static void invokeFinishRisk(SysCozyNoticeDialog dialog) {
        dialog.finishRiskResolve();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_sys_cozy_noticy;
    }

    @Override
    public void show() {
        // Only one dialog holding this lock can be on screen; if another holds it, show() leaves
        // the event bus and returns, and nothing is displayed.
        if (!DialogLockManager.get().tryLock()) {
            VerifyRepository.getInstance().getEventBus().unregister(this);
            return;
        }
        super.show();
        // Releases the lock on every dismissal, including ones that bypass the override below.
        setOnDismissListener(dialog -> DialogLockManager.get().unlock());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogLockManager.get().unlock();
        // Unregistering stops a closed dialog from reacting to later AuthenResultEvents.
        VerifyRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public int getWindowWidth() {
        // 310.67 dp converted to pixels for the current screen density.
        return DensityUtils.dp2px(310.67f);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView titleTv = findViewById(R.id.tv_title);
        TextView contentTv = findViewById(R.id.tv_content);
        Button cancelBt = findViewById(R.id.btn_cancel);
        Button confirmBt = findViewById(R.id.btn_confirm);
        View iv_online_servicer = findViewById(R.id.iv_online_servicer);
        iv_online_servicer.setOnClickListener(this);
        View cozy_tv_servicer = findViewById(R.id.tv_online_servicer);
        cozy_tv_servicer.setOnClickListener(this);

        // Polling removes the head of the queue, so later isEmpty checks see only the notices
        // still waiting after this one.
        SysCozyNoticeNotify notify = noticeWrapper.getItems().poll();
        // 倒计时
        countdownHandler = new SysCozyNoticeDialog.CountdownHandler(mActivity, confirmBt, notify.getPopupDuration(), noticeWrapper, notify);
        // 101 is MSG_COUNTDOWN_INIT, which disables confirm until the countdown ends.
        countdownHandler.sendEmptyMessage(101);

        // 标题
        String title = notify.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        // 内容
        List<String> content = notify.getContent();
        // Joins the lines with ",\n" and adds no trailing separator, so ["a", "b"] becomes
        // "a,\nb". A null or empty list leaves the layout's own text.
        if (null != content && content.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < content.size(); i++) {
                sb.append(content.get(i));
                if (i != content.size() - 1) {
                    sb.append(",");
                    sb.append("\n");
                }
            }

            contentTv.setText(sb);
        }

        cancelBt.setOnClickListener(v -> onCancelClick(notify, v));
        confirmBt.setOnClickListener(v -> onConfirmClick(notify, v));
        // Back press and outside taps are both blocked, so only the buttons can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void onCancelClick(SysCozyNoticeNotify notify, View v) {
        // When the wrapper disables cancel, taps are ignored and confirm is the only way forward.
        if (noticeWrapper.isCancleBtDisable()) {
            return;
        }

        handleAction(false, notify);
    }

    private void onConfirmClick(SysCozyNoticeNotify notify, View v) {
        handleAction(true, notify);
    }

    public final void handleAction(boolean confirm, SysCozyNoticeNotify notify) {
        if (confirm) {   // 点击确认按钮
            // The remaining response-code branches run only after the last notice is confirmed.
            if (!noticeWrapper.getItems().isEmpty()) {    // 队列不为空
                showNextNotice();
            } else {    // 队列为空
                if (noticeWrapper.getRespCode() == 811) { // 需要实名认证
                    // Permissions come first, and the SDK is initialised only after they are
                    // granted.
                    requestPermissionsThenCertify(noticeWrapper.getIdName(), noticeWrapper.getIdNo());
                } else if (noticeWrapper.getRespCode() == 810) {
                    ActivityNavigator.getInstance().openAuthenticationWithCourse(mActivity, true,1);
                } else if (noticeWrapper.getRespCode() == 812) { // 礼物风控
                    // With either ID field empty, the dialog reports the action instead of
                    // certifying.
                    if (TextUtils.isEmpty(noticeWrapper.getIdName())||TextUtils.isEmpty(noticeWrapper.getIdNo())){
                        reportRiskAction();
                    }else {
                        requestPermissionsThenCertify(noticeWrapper.getIdName(), noticeWrapper.getIdNo());
                    }
                }
            }

        } else {    // 点击取消或者关闭按钮
            dismiss();
        }
    }

    /**
     * Asks for camera and microphone in one request and handles the result on the main thread. A
     * request error goes to TransferCallback rather than to the user.
     */
    public final void requestPermissionsThenCertify(String idName, String idNo) {
        ServiceLocator.get(PermissionApi.class)
                .request(new PermissionRequest("CAMERA", false, false), new PermissionRequest("MICROPHONE", false, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onPermissionResult(idName, idNo, success), throwable -> logError(throwable));
    }

    private void onPermissionResult(String idName, String idNo, Boolean success) {
        if (success) {
            //sdk初始化
            ServiceLocator.get(Playable.class).stop();
            DataCenter.getInstance().initThirdAfterPrivacyAgreed(new CertifyInitListener(SysCozyNoticeDialog.this, idName, idNo));
        } else {
            // On denial the dialog stays open, so confirm can ask again.
            ToastManager.getInstance().showText("请赋予权限才可继续操作哦~");
        }
    }

    public static void logError(Throwable throwable) {
        ServiceLocator.get(TransferCallback.class).onError(throwable);
    }

    /**
     * Runs on the main thread for any AuthenResultEvent received while this dialog is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionResultEvent(AuthenResultEvent event){
        ToastManager.getInstance().showTextWithLog(StringUtils.getString(R.string.app_toast_risk_resolve));
        showNextNotice();
    }

    public final void showNextNotice() {
        // Dismissing first releases the lock and leaves the bus, so the dialog raised by the
        // repost can take the lock.
        this.dismiss();

        if (!noticeWrapper.getItems().isEmpty()) {    // 队列不为空
            // Reposts the wrapper after 100 ms. With an empty queue nothing is posted and the
            // sequence simply ends.
            countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VerifyRepository.getInstance().getEventBus().post(noticeWrapper);
                }
            }, 100);
        }
    }

    /**
     * Drives confirm through three states: INIT, then TICK once a second, then END. It holds the
     * activity only weakly and drops every message once the activity is gone. With a delay of 3,
     * INIT sets 3, an immediate TICK shows 2, the next shows 1, and the third reaches 0 and sends
     * END, so the button enables about two seconds after INIT.
     */
    public static class CountdownHandler extends Handler {
        public final WeakReference activityRef;
        final int MSG_COUNTDOWN_INIT = 101;
        final int MSG_COUNTDOWN_TICK = 102;
        final int MSG_COUNTDOWN_END = 103;
        public Button button;
        public int delaySeconds;
        /**
         * This default is replaced by delaySeconds on INIT.
         */
        public int remainingSeconds = 60;
        public SysCozyNoticeNotifyWrapper noticeWrapper;
        public SysCozyNoticeNotify notify;
        public CountdownHandler(Activity activity, Button button, int delaySeconds, SysCozyNoticeNotifyWrapper noticeWrapper, SysCozyNoticeNotify notify) {
            activityRef = new WeakReference(activity);

            this.button = button;
            this.delaySeconds = delaySeconds;
            this.noticeWrapper = noticeWrapper;
            this.notify = notify;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = (Activity) activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_COUNTDOWN_INIT:
                    {
                        // Clears pending ticks so that a repeated INIT cannot run two countdowns
                        // at once.
                        removeCallbacksAndMessages(null);
                        remainingSeconds = delaySeconds;
                        button.setEnabled(false);

                        button.setBackground(null);
                        button.setTextColor(Color.parseColor("#777777"));
                        sendEmptyMessage(MSG_COUNTDOWN_TICK);
                    }
                    break;
                case MSG_COUNTDOWN_TICK:
                    {
                        remainingSeconds--;

                        // 递减到0
                        if (remainingSeconds <= 0) {
                            // END is sent at once, so a delay of 1 or less enables the button
                            // without any visible countdown.
                            sendEmptyMessage(MSG_COUNTDOWN_END);
                            break;
                        }

                        String countdownMsg;
                        // Wording depends on whether another notice follows: the confirm text when
                        // none is left, the next text otherwise.
                        if (noticeWrapper.getItems().isEmpty()) {   // 队列为空
                            countdownMsg = String.format(StringUtils.getFormattedString(R.string.app_common_confirm_delay, remainingSeconds));
                        } else {
                            countdownMsg = String.format(StringUtils.getFormattedString(R.string.app_common_next_delay, remainingSeconds));
                        }

                        button.setText(countdownMsg);
                        sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                    }

                    break;
                case MSG_COUNTDOWN_END:
                    {
                        // Reverses INIT's styling and labels the button to match the queue state.
                        button.setEnabled(true);
                        button.setBackgroundResource(R.drawable.app_new_btn_bg);
                        button.setText(
                                noticeWrapper.getItems().isEmpty()  // 队列为空
                            ? StringUtils.getString(R.string.app_common_confirm)
                            : StringUtils.getString(R.string.app_mine_setting_youth_mode_next));
                        button.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    break;
            }
        }

    }

    /**
     * 上报风控动作
     */
    public final void reportRiskAction() {
        // Reports with a null argument and handles the outcome on the main thread. Success closes
        // the dialog; an error shows a toast with the message and leaves the dialog open for a
        // retry.
        SelfRepository.getInstance()
                .reportRiskDialogAction(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Optional>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Optional voidOptional) {
                        finishRiskResolve();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastManager.getInstance().showText("操作失败，请重试(" + throwable.getMessage() + ")");
                    }
                });
    }

    /**
     * 解决风控
     */
    public final void finishRiskResolve(){
        // Ends the sequence without showing a next notice, even if some remain queued.
        ToastManager.getInstance().showTextWithLog(StringUtils.getString(R.string.app_toast_risk_resolve));
        this.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_online_servicer||view.getId() == R.id.tv_online_servicer) {
            // Both support views open the help URL taken from the locally stored server config.
            ActivityNavigator.getInstance().openWeb(mActivity, CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl(),StringUtils.getString(R.string.app_mine_customer));
        }
    }

    /**
     * Static forwarders that let other code trigger the private click handlers.
     */
    public static void invokeCancelClick(SysCozyNoticeDialog dialog, SysCozyNoticeNotify notify, View view) {
        dialog.onCancelClick(notify, view);
    }

    public static void invokeConfirmClick(SysCozyNoticeDialog dialog, SysCozyNoticeNotify notify, View view) {
        dialog.onConfirmClick(notify, view);
    }
}
