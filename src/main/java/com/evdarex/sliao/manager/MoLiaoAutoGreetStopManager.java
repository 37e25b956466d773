/*
 * Shows a dialog telling the user why auto greeting stopped. Its constructor subscribes to
 * AutoGreetRepository's event bus. An idle event with a known reason is turned into reason text,
 * some with a count from the locally stored greet config, and passed to showStopDialog.
 * showStopDialog keeps at most one dialog per activity in a WeakHashMap, reuses it while it is
 * open, and drops the entry on dismiss.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.xinuo.qiyu.R;

import app.util2.NumberFormatter;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class MoLiaoAutoGreetStopManager {
    private static MoLiaoAutoGreetStopManager sInstance;
    /**
     * Keys are held weakly, so a destroyed activity and its dialog can be collected even if the
     * dismiss listener never ran.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mStopDialogMap = new WeakHashMap<>();
    private MoLiaoAutoGreetStopManager(){
        AutoGreetRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    /**
     * Lazily creates the shared instance; events arrive only after this first call registers it on
     * the bus.
     */
    public static MoLiaoAutoGreetStopManager getInstance() {
        if(sInstance == null){
            sInstance = new MoLiaoAutoGreetStopManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoGreetStateChanged(AutoGreetStateChangedEvent event) {
        // Only a change to the idle state can show a dialog; other states are ignored.
        if(event.getState() == AutoGreetRepository.STATE_IDLE){
            Integer idleReason;
            // A null reason returns before the switch, which would otherwise throw when unboxing
            // the Integer.
            if((idleReason = event.getIdleReason()) == null){
                return;
            }
            // Reasons with no case here show nothing.
            switch (idleReason) {
                case AutoGreetRepository.IDLE_REASON_REFUSE_CALL_NUM:
                    // The count comes from the locally cached config; for example a refuse count
                    // of 3 is formatted into the message template.
                    ConfigBean config = AutoGreetRepository.getInstance().getGreetConfigFromLocal();
                    showStopDialog(NumberFormatter.format(Utils.getApp()
                            .getString(R.string.app_auto_greet_stop_reason_refuse_call_num), config.getVideoRefuseCount()));
                    break;
                case AutoGreetRepository.IDLE_REASON_UNREAD_MESSAGE_NUM:
                    config = AutoGreetRepository.getInstance().getGreetConfigFromLocal();
                    showStopDialog(NumberFormatter.format(Utils.getApp()
                            .getString(R.string.app_auto_greet_stop_reason_unread_message_num), config.getUnreadMessageCount()));
                    break;
                case AutoGreetRepository.IDLE_REASON_CALL_NOTIFY_CLOSED:
                    showStopDialog(Utils.getApp()
                            .getString(R.string.app_auto_greet_stop_reason_call_notify_closed));
                    break;
                case AutoGreetRepository.IDLE_REASON_CERTIFY:
                    showStopDialog(Utils.getApp()
                            .getString(R.string.app_auto_greet_stop_reason_certify));
                    break;
                case AutoGreetRepository.IDLE_REASON_REAL_PERSON:
                    showStopDialog(Utils.getApp()
                            .getString(R.string.app_auto_greet_stop_reason_real_person));
                    break;
            }
        }
    }

    private void showStopDialog(String reason){
        Activity activity = ActivityUtils.getTopActivity();
        // Reuses the dialog already mapped to the top activity, so repeated events replace its
        // text instead of stacking dialogs.
        CommonWhiteDialog stopDialog = mStopDialogMap.get(activity);
        if(stopDialog == null){
            stopDialog = new CommonWhiteDialog(activity);
            mStopDialogMap.put(activity, stopDialog);
            stopDialog.setTitle(Utils.getApp()
                    .getString(R.string.app_auto_greet_stop_title));
            stopDialog.hideButtons();
            stopDialog.setConfirmText(Utils.getApp()
                    .getString(R.string.app_auto_greet_stop_confirm));
            stopDialog.setCancelable(false);
            // Removing the entry on dismiss lets the next event build a fresh dialog for that
            // activity.
            stopDialog.setOnDismissListener(dialog -> mStopDialogMap.remove(activity));
            stopDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {

                @Override
                public void onCancel(CommonWhiteDialog dialog) {

                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }
            });

        }
        // The content is set on every call, for new and reused dialogs alike, as the common prefix
        // followed by the reason.
        stopDialog.setContent(Utils.getApp()
                .getString(R.string.app_auto_greet_stop_reason) + reason);
        stopDialog.show();
    }


}
