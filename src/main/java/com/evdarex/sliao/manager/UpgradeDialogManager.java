/*
 * Checks for a new app version when a NeedUpgradeEvent arrives and shows an upgrade dialog on the
 * top activity. onNeedUpgrade stops Playable and makes sure a ConfigService is registered. It then
 * asks CommonRepository.checkVersion for an optional AndroidBean, hands a present bean to
 * showDialog, and restarts Playable when the check ends. showDialog keeps at most one dialog per
 * activity in a weak map and binds a fresh listener on every call. On confirm, the dialog either
 * opens the app market and ends the process after 2 seconds, or downloads the package with
 * progress shown in the dialog and in a notification, then installs it.
 */
package com.evdarex.sliao.manager;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.widget.AppUpgradeDialog;
import com.evdarex.sliao.util.MarketHelper;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import app.error2.Playable;
import app.error2.TransferCallback;
import provider.ConfigServiceProvider;
import app.util2.NumberFormatter;

import config.ConfigService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class UpgradeDialogManager
{
    /**
     * Created lazily with no locking; the first getInstance call also subscribes the new instance
     * to the VerifyRepository bus through the constructor.
     */
    private static UpgradeDialogManager sInstance;

    public static UpgradeDialogManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new UpgradeDialogManager();
        }
        return sInstance;
    }

    /**
     * Keys are weak, so the map alone does not keep a finished activity alive; entries are removed
     * explicitly only by hideDialog.
     */
    private final WeakHashMap<Activity, AppUpgradeDialog> mDialogMap = new WeakHashMap<>();

    private UpgradeDialogManager()
    {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Dismisses and forgets this activity's dialog; it does nothing if the activity has none.
     */
    private void hideDialog(Activity activity)
    {
        AppUpgradeDialog dialog = mDialogMap.get(activity);
        if (dialog != null)
        {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onNeedUpgrade(NeedUpgradeEvent event)
    {
        // Playable is stopped for the whole version check; the doFinally below starts it again
        // after success, error or disposal.
        ServiceLocator.get(Playable.class).stop();
        ConfigService configService = ServiceLocator.get(ConfigService.class);
        // If no ConfigService is registered yet, one built by ConfigServiceProvider is registered
        // and fetched again, so checkVersion never receives null from this path.
        if(configService == null){
            ServiceLocator.register(ConfigService.class, ConfigServiceProvider.provide());
            configService = ServiceLocator.get(ConfigService.class);
        }
        // checkVersion emits a stream that must itself be subscribed to in order to get the
        // Optional. A present bean opens the dialog with no listener; an empty one does nothing.
        // Errors from either level go to TransferCallback.
        CommonRepository
                .getInstance()
                .checkVersion(configService)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .subscribe(androidBean -> {
                    androidBean.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(androidBeanOptional -> {
                                if (androidBeanOptional.isPresent()) {
                                    UpgradeDialogManager.getInstance()
                                            .showDialog((AndroidBean) androidBeanOptional.get(), null);
                                }
                            }, ServiceLocator.get(TransferCallback.class)::onError );
                }, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public void showDialog(AndroidBean bean, UpgradeDialogListener listener)
    {
        // If the top activity already has a dialog, that dialog is reused and stays on screen with
        // the bean it was built with. Only its listener is replaced, and that listener acts on the
        // new bean.
        final Activity activity = ActivityUtils.getTopActivity();
        AppUpgradeDialog dialog = mDialogMap.get(activity);
        if (dialog == null)
        {
            dialog = new AppUpgradeDialog(activity, bean);
            dialog.show();
            mDialogMap.put(activity, dialog);
        }
        dialog.setListener(new AppUpgradeDialog.AppUpgradeListener()
        {
            @Override
            public void onCancel(AppUpgradeDialog dialog)
            {
                // Cancel removes the dialog from the map before notifying the caller, so a later
                // showDialog on the same activity builds a new one.
                hideDialog(activity);
                if (listener != null)
                {
                    listener.onNext();
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onConfirm(AppUpgradeDialog dialog)
            {

                // The forced path leaves the cancel button as it is during the download, while the
                // optional path below hides it.
                if (bean.getMust())
                {
                    // 强制更新
                    if (Boolean.TRUE.equals(bean.getMarket()))
                    {
                        // If the market opens, the process ends 2 seconds later on a newly created
                        // scheduler thread and no download starts. If it cannot open, the code
                        // falls through to a direct download.
                        boolean isCanJump = MarketHelper.getInstance().tryOpenMarket(activity);
                        if (isCanJump) {
                            Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    System.exit(0);
                                }
                            },2, TimeUnit.SECONDS);
                        }
                        if (isCanJump)
                        {
                            return;
                        }
                    }

                    // Confirm is disabled while the download runs so it cannot start a second one,
                    // and the progress begins at 0%.
                    dialog.setConfirmEnabled(false);
                    dialog.setConfirmText("0%");
                    CommonRepository
                            .getInstance()
                            .downloadApp(bean.getDownloadUrl(), (current, total) -> {
                                // Float division gives a whole percentage; for example, current
                                // 512 and total 2048 give 0.25 × 100, which is 25%.
                                int progress = (int) ((current / 1f) / total * 100);
                                dialog.setConfirmText(progress + "%");

                                // The progress value is formatted into the notification body,
                                // which is updated on every progress callback along with the
                                // button text.
                                String text = NumberFormatter.format(Utils.getApp().getString(R.string.app_notification_body_upgrade), progress);
                                LocalNotificationManager
                                        .getInstance()
                                        .showUpgradeNotification(Utils.getApp().getString(R.string.app_name), text);
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(f -> {
                                // 下载完成，去掉下载通知，并显示提示文字
                                LocalNotificationManager
                                        .getInstance()
                                        .removeUpgradeNotification();
                                // After the download, the progress notification is replaced by a
                                // download-success message, and the install stream for the
                                // downloaded file becomes the next stage.
                                LocalNotificationManager
                                        .getInstance()
                                        .showUpgradeNotification(Utils.getApp().getString(R.string.app_name),
                                                Utils.getApp().getString(R.string.app_notification_body_download_success));
                                return CommonRepository.getInstance().installApp(f);
                            })
                            .doFinally(() -> {
                                // Runs after success, error or disposal, so the success
                                // notification shown above is also removed once the install stream
                                // ends.
                                LocalNotificationManager.getInstance().removeUpgradeNotification();
                            })
                            .subscribe(o -> {
                                        // After the install stream succeeds, the button is enabled
                                        // again with its normal confirm text, so the user can
                                        // confirm again.
                                        dialog.setConfirmEnabled(true);
                                        dialog.setConfirmText(Utils.getApp().getString(R.string.app_dialog_upgrade_confirm));
                                    },
                                    throwable -> {
                                        // The failure is reported and the button is re-enabled as
                                        // a retry, which runs the whole confirm flow again.
                                        ServiceLocator.get(TransferCallback.class).onError(throwable);
                                        dialog.setConfirmEnabled(true);
                                        dialog.setConfirmText(Utils.getApp().getString(R.string.app_common_retry));
                                    });
                }
                else
                {
                    if (Boolean.TRUE.equals(bean.getMarket()))
                    {
                        // Same market handling as the forced path: exit after 2 seconds if the
                        // market opened, otherwise a direct download.
                        boolean isCanJump = MarketHelper.getInstance().tryOpenMarket(activity);
                        if (isCanJump) {
                            Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    System.exit(0);
                                }
                            },2, TimeUnit.SECONDS);
                        }
                        if (isCanJump)
                        {
                            return;
                        }
                    }

                    // The cancel button is hidden for the download so the dialog cannot be
                    // cancelled mid-download; it is shown again on success or failure.
                    dialog.setCancelVisible(false);
                    dialog.setConfirmEnabled(false);
                    dialog.setConfirmText("0%");
                    CommonRepository
                            .getInstance()
                            .downloadApp(bean.getDownloadUrl(), (current, total) -> {
                                int progress = (int) ((current / 1f) / total * 100);
                                dialog.setConfirmText(progress + "%");

                                String text = NumberFormatter.format(Utils.getApp().getString(R.string.app_notification_body_upgrade), progress);
                                LocalNotificationManager
                                        .getInstance()
                                        .showUpgradeNotification(Utils.getApp().getString(R.string.app_name), text);
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(f -> {
                                // 下载完成，去掉下载通知，并显示提示文字
                                LocalNotificationManager
                                        .getInstance()
                                        .removeUpgradeNotification();
                                LocalNotificationManager
                                        .getInstance()
                                        .showUpgradeNotification(Utils.getApp().getString(R.string.app_name),
                                                Utils.getApp().getString(R.string.app_notification_body_download_success));
                                return CommonRepository.getInstance().installApp(f);
                            })
                            .doFinally(() -> {
                                LocalNotificationManager.getInstance().removeUpgradeNotification();
                            })
                            .subscribe(o -> {
                                        dialog.setCancelVisible(true);
                                        dialog.setConfirmEnabled(true);
                                        dialog.setConfirmText(Utils.getApp().getString(R.string.app_dialog_upgrade_confirm));
                                    }, throwable -> {
                                        ServiceLocator.get(TransferCallback.class).onError(throwable);
                                        dialog.setCancelVisible(true);
                                        dialog.setConfirmEnabled(true);
                                        dialog.setConfirmText(Utils.getApp().getString(R.string.app_common_retry));
                                    });
                }
            }
        });
    }


    /**
     * Called only after the user cancels the dialog; onNeedUpgrade passes no listener.
     */
    public interface UpgradeDialogListener
    {
        void onNext();
    }
}
