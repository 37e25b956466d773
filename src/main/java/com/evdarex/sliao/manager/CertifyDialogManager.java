/*
 * Shows certification prompts in response to events posted on the verification repository's event
 * bus, placing them on whichever activity is topmost at that moment. The singleton registers for
 * these events when it is first created. A real-name event leads either to a config-driven prompt
 * fetched from the common repository or to a fixed white dialog, and a real-person event leads to
 * a second white dialog. Confirming a prompt opens the matching authentication screen through
 * ActivityNavigator. White dialogs are tracked per activity in weak maps, so a repeated event does
 * not stack a second copy, and each dialog's dismiss listener clears its entry.
 */
package com.evdarex.sliao.manager;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.error2.TransferCallback;
import org.greenrobot.eventbus.Subscribe;
import app.navigation.ActivityNavigator;
import service.ServiceLocator;
import json.JsonUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.widget.CommonTieDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 实名认证弹窗管理
 */
public class CertifyDialogManager {
    /**
     * Created lazily on the first getInstance call, with no locking.
     */
    private static CertifyDialogManager sInstance;

    /**
     * Weak keys let an activity be garbage-collected without these maps holding it. An entry means
     * that activity's dialog is currently showing.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mRealNameDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, CommonWhiteDialog> mRealPersonDialogMap = new WeakHashMap<>();

    public static CertifyDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new CertifyDialogManager();
        }
        return sInstance;
    }

    private CertifyDialogManager() {
        // This is the only registration, so events are delivered only after getInstance has been
        // called at least once.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * 隐藏实名认证弹窗
     */
    private void hideRealNameDialog(Activity activity) {
        AppCompatDialog dialog = mRealNameDialogMap.get(activity);
        if (dialog != null) {
            // When called from the dismiss listener the dialog is already closing. Removing the
            // entry is what lets the next show call build a new dialog.
            dialog.dismiss();
            mRealNameDialogMap.remove(activity);
        }
    }

    /**
     * 隐藏真人认证弹窗
     */
    private void hideRealPersonDialog(Activity activity) {
        AppCompatDialog dialog = mRealPersonDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mRealPersonDialogMap.remove(activity);
        }
    }

    /**
     * 展示实名认证弹窗
     */
    public void showRealNameDialog(Activity activity, boolean charge) {
        if (charge){
            // Fetches the tie config and handles the result on the main thread. The activity must
            // be a LifecycleOwner, or the cast throws. The subscription is disposed when the
            // activity is destroyed, and fetch errors go to the TransferCallback obtained from
            // ServiceLocator.
            CommonRepository
                    .getInstance()
                    .getTieConfig()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(((LifecycleOwner) activity), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(data -> {
                        // The tie dialog is shown only when the config exists, has content and has
                        // its show flag set. Otherwise the authentication screen opens straight
                        // away, with no prompt.
                        if (data!=null&&data.getContext()!=null&&data.getShow()){
                            // This dialog is not kept in a map, so each charge event fetches the
                            // config again and can show its own copy.
                            CommonTieDialog dialog=new CommonTieDialog(activity);
                            dialog.setContent(data.getContext());
                            dialog.showButtons();
                            dialog.setListener(new CommonTieDialog.CommonTieListener() {
                                @Override
                                public void onCancel(CommonTieDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirm(CommonTieDialog dialog) {
                                    dialog.dismiss();
                                    // charge is always true on this path, so passing true matches
                                    // the flag used on the direct path below.
                                    ActivityNavigator.getInstance().openAuthenticationWithFlag(activity,true);
                                }
                            });
                            dialog.show();
                        }else {
                            ActivityNavigator.getInstance().openAuthenticationWithFlag(activity,charge);
                        }
                    },ServiceLocator.get(TransferCallback.class)::onError);
        }else {
            CommonWhiteDialog dialog = mRealNameDialogMap.get(activity);
            // An existing entry means this prompt is already showing for the activity, so the call
            // does nothing.
            if (dialog == null) {
                dialog=new CommonWhiteDialog(activity);
                dialog.setTitle(Utils.getApp().getString(R.string.app_common_dialog_title));
                dialog.setContent(Utils.getApp().getString(R.string.app_dialog_certify_content));
                dialog.setOnDismissListener(dialogInterface -> {
                    hideRealNameDialog(activity);

                });
                dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                    @Override
                    public void onCancel(CommonWhiteDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonWhiteDialog dialog) {
                        dialog.dismiss();
                        ActivityNavigator.getInstance().openAuthenticationWithFlag(activity,charge);
                    }
                });
                dialog.show();
                // Recorded after show, so that the dismiss listener set above can remove it later.
                mRealNameDialogMap.put(activity,dialog);
            }
        }

    }

    /**
     * 展示真人认证弹窗
     */
    public void showRealPersonDialog(Activity activity) {
        CommonWhiteDialog dialog = mRealPersonDialogMap.get(activity);
        // Follows the same once-per-activity rule as the real-name dialog but uses its own map, so
        // both prompts can be open on the same activity.
        if (dialog == null) {
            dialog=new CommonWhiteDialog(activity);
            dialog.setTitle(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_title));
            dialog.setContent(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_content));
            dialog.setOnDismissListener(dialogInterface -> {
                hideRealPersonDialog(activity);
            });
            dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    ActivityNavigator.getInstance().openMyRealAuthentication(activity);
                }
            });
            dialog.show();
            mRealPersonDialogMap.put(activity,dialog);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent event) {
        // Logs the whole event as JSON, then passes its charge flag on, which chooses between the
        // config-driven prompt and the fixed one.
        Log.d("认证", "收到认证事件" + JsonUtils.toJson(event));
        showRealNameDialog(ActivityUtils.getTopActivity(),event.getCharge());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRealPerson(NeedRealPersonEvent event) {
        showRealPersonDialog(ActivityUtils.getTopActivity());
    }
}
