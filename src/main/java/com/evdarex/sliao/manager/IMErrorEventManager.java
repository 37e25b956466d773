/*
 * Shows a one-button notice dialog when an IM send is refused for a greeting limit, an unread
 * limit or a refused-video-call limit. Each event handler takes the current top activity and
 * passes it to the matching show method. That method keeps at most one dialog of its kind per
 * activity in a weakly keyed map. The entry is added after show and removed by the dismiss
 * listener, so the same activity can show the dialog again once it has closed.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.xinuo.qiyu.R;

import app.navigation.ActivityNavigator;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class IMErrorEventManager {
    /**
     * Created lazily; the constructor registers the subscribers only on VerifyRepository's event
     * bus, so the three limit events must arrive through that bus.
     */
    private static IMErrorEventManager sInstance;

    /**
     * Weak keys let a finished activity and its dialog be collected even if no dismiss happened.
     * There is one map per dialog kind, so dialogs of different kinds can stack on the same
     * activity.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mUnreadLimitedDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, CommonWhiteDialog> mGreetLimitedDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, CommonWhiteDialog> mVideoCallRefusedLimitedDialogMap = new WeakHashMap<>();

    private IMErrorEventManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static IMErrorEventManager getInstance() {
        if (sInstance == null) {
            sInstance = new IMErrorEventManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMGreetLimited(IMGreetLimitedEvent event) {
        showGreetLimitedDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUnreadLimited(IMUnreadLimitedEvent event) {
        showUnreadLimitedDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMVideoCallRefusedLimited(IMVideoCallRefusedLimitedEvent event) {
        showVideoCallRefusedLimitedDialog(ActivityUtils.getTopActivity());
    }

    public void showGreetLimitedDialog(@NonNull Activity activity) {
        // If a dialog of this kind is already open on this activity, the event is dropped instead
        // of stacking a second dialog.
        if (mGreetLimitedDialogMap.get(activity) != null) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_greet_limited));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_common_ok));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // Dismissing first runs the dismiss listener that clears the map entry, and only
                // then navigates. openMain receives the activity captured when the dialog was
                // built.
                dialog.dismiss();
                ActivityNavigator.getInstance().openMain(activity, 2, 1);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        // Removing the entry on dismiss covers both buttons and any other way the dialog closes.
        dialog.setOnDismissListener((dialogInterface) -> mGreetLimitedDialogMap.remove(activity));
        dialog.show();
        mGreetLimitedDialogMap.put(activity, dialog);
    }

    public void showUnreadLimitedDialog(@NonNull Activity activity) {
        if (mUnreadLimitedDialogMap.get(activity) != null) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_unread_limited));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_common_ok));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Unlike the other two dialogs, confirm here passes -1 as openMain's last
                // argument.
                ActivityNavigator.getInstance().openMain(activity, 2, -1);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener((dialogInterface) -> mUnreadLimitedDialogMap.remove(activity));
        dialog.show();
        mUnreadLimitedDialogMap.put(activity, dialog);
    }

    public void showVideoCallRefusedLimitedDialog(@NonNull Activity activity) {
        if (mVideoCallRefusedLimitedDialogMap.get(activity) != null) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_video_call_refused_limited));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_common_ok));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openMain(activity, 2, 1);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener((dialogInterface) -> mVideoCallRefusedLimitedDialogMap.remove(activity));
        dialog.show();
        mVideoCallRefusedLimitedDialogMap.put(activity, dialog);
    }
}
