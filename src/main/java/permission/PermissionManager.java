/*
 * Runs permission requests one group at a time and reports a single outcome. request wraps the
 * chain in a Single through EmitterCallback, and buildRequests turns each PermissionRequest into a
 * PermissionItem with localized texts. requestAt then walks the items by index. It skips groups
 * that are already granted and denies early from the repository flags; otherwise it asks the
 * system through PermissionUtils, with an optional rationale dialog first. The chain calls
 * onGranted only after the last item is granted, and it stops at the first denial.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.uikit.dialog.CommonDialog;

import compat.ActivityPermissions;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import service.ServiceLocator;

import app.error2.Logger;

import permission.PermissionApi;
import permissionapi.PermissionHelper;
import permission.PermissionRequest;

import com.blankj.utilcode.constant.PermissionConstants;

import res.StringRes;

import app.util.PermissionSettings;

public class PermissionManager implements PermissionApi {
    public static final String TAG = "c";

    /**
     * Shared instance, created lazily by getInstance. It keeps no request state, since each chain
     * carries its own index and items.
     */
    public static PermissionManager instance;

    /**
     * Static hop that the anonymous SimpleCallback uses to continue with the next index.
     */
    public static void requestStep(PermissionManager manager, Activity activity, PermissionCallback callback, int index, PermissionItem[] items) {
        manager.requestAt(activity, callback, index, items);
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    @Override
    public Single<Boolean> request(PermissionRequest... requests) {
        // Nothing is asked until someone subscribes, and each subscriber starts a fresh chain.
        // subscribeOn makes the chain start on the main thread, where the dialogs are shown.
        return Single.<Boolean>create(emitter -> requestWithEmitter(requests, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Single<Boolean> requestByName(String... permissions) {
        return PermissionHelper.requestByName(this, permissions);
    }

    @Override
    public void showDialog(Activity activity, String message, DialogListener actionListener) {
        // Generic confirm/cancel dialog. Either button dismisses it before calling the optional
        // listener, and with a null listener the buttons just close it.
        CommonDialog commonDialog = new CommonDialog(activity);
        CommonDialog.CommonDialogListener listener = new CommonDialog.CommonDialogListener() {
            @Override
            public void onCancel(CommonDialog commonDialog) {
                commonDialog.dismiss();
                if (actionListener != null) {
                    actionListener.onNegativeClick();
                }
            }

            @Override
            public void onConfirm(CommonDialog commonDialog) {
                commonDialog.dismiss();
                if (actionListener != null) {
                    actionListener.onPositiveClick();
                }
            }
        };

        // Titles and button texts come from string resources; only the message changes from call
        // to call.
        commonDialog.setTitleText(activity.getString(StringRes.DIALOG_TITLE))
                .setMessage(message)
                .setButtonsHidden(false)
                .setConfirmText(activity.getString(StringRes.DIALOG_CONFIRM))
                .setCancelText(activity.getString(StringRes.DIALOG_CANCEL))
                .setListener(listener);
        commonDialog.show();
    }

    private void requestWithEmitter(PermissionRequest[] requests, SingleEmitter emitter) {
        requestAll(new EmitterCallback(this, emitter), requests);
    }

    /**
     * Maps a group name to its localized title, rationale, deny message and tip, keeping the
     * request's tip-enabled and app-level flags.
     */
    public final PermissionItem buildRequest(PermissionRequest request) {
        // Strings are read from the application context, so no activity is needed to build the
        // items.
        Context context = Utils.getApp();
        switch (request.getPermission()) {
            case "STORAGE":
                return new PermissionItem(request.getPermission(),
                        context.getString(StringRes.STORAGE_TITLE),
                        context.getString(StringRes.STORAGE_RATIONALE),
                        context.getString(StringRes.STORAGE_DENY),
                        new PermissionTip(request.isTipEnabled(), context.getString(StringRes.STORAGE_TIP)),
                        request.isAppLevel());
            case "MICROPHONE":
                return new PermissionItem(request.getPermission(),
                        context.getString(StringRes.MICROPHONE_TITLE),
                        context.getString(StringRes.MICROPHONE_RATIONALE),
                        context.getString(StringRes.MICROPHONE_DENY),
                        new PermissionTip(request.isTipEnabled(), context.getString(StringRes.MICROPHONE_TIP)),
                        request.isAppLevel());
            case "LOCATION":
                return new PermissionItem(request.getPermission(),
                        context.getString(StringRes.LOCATION_TITLE),
                        context.getString(StringRes.LOCATION_RATIONALE),
                        context.getString(StringRes.LOCATION_DENY),
                        new PermissionTip(request.isTipEnabled(), context.getString(StringRes.LOCATION_TIP)),
                        request.isAppLevel());
            case "CAMERA":
                return new PermissionItem(request.getPermission(),
                        context.getString(StringRes.CAMERA_TITLE),
                        context.getString(StringRes.CAMERA_RATIONALE),
                        context.getString(StringRes.CAMERA_DENY),
                        new PermissionTip(request.isTipEnabled(), context.getString(StringRes.CAMERA_TIP)),
                        request.isAppLevel());
            case "PHONE":
                return new PermissionItem(request.getPermission(),
                        context.getString(StringRes.PHONE_TITLE),
                        context.getString(StringRes.PHONE_RATIONALE),
                        context.getString(StringRes.PHONE_DENY),
                        new PermissionTip(request.isTipEnabled(), context.getString(StringRes.PHONE_TIP)),
                        request.isAppLevel());
        }
        // Unknown names get null texts and a disabled tip. As a result, showRationale skips its
        // dialog, no settings tip appears, and a denial reports a null message.
        return new PermissionItem(request.getPermission(), null, null, null, new PermissionTip(false, null),
                request.isAppLevel());
    }

    public final PermissionItem[] buildRequests(PermissionRequest... requests) {
        // The output keeps the input order, and that order sets the order in which requestAt asks.
        // For example, STORAGE then CAMERA asks for storage first.
        PermissionItem[] results = new PermissionItem[requests.length];
        for (int i = 0; i < requests.length; i++) {
            results[i] = buildRequest(requests[i]);
        }
        return results;
    }

    public final void requestAll(final PermissionCallback callback, PermissionRequest... requests) {
        // Starts at index 0 against the current top activity. The requests must be non-empty,
        // since requestAt reads items[0] at once.
        requestAt(ActivityUtils.getTopActivity(), callback, 0, buildRequests(requests));
    }

    /**
     * Checks each name through ActivityPermissions and stops at the first missing one. An empty
     * array counts as all held.
     */
    public final boolean hasAllPermissions(Activity activity, String[] permissions) {
        for (String s : permissions) {
            if (!ActivityPermissions.check(activity, s)) return false;
        }
        return true;
    }


    /**
     * Requests the permission group at the given index and continues with the next one once it is granted.
     */
    public final void requestAt(final Activity activity, final PermissionCallback callback, final int index, final PermissionItem[] items) {
        PermissionItem item = items[index];
        ServiceLocator.get(Logger.class).info(TAG, "Request permission: " + item.getPermission());
        String[] permissions = PermissionConstants.getPermissions(item.getPermission());
        // PHONE is narrowed to READ_PHONE_STATE for the grant checks below, whatever
        // PermissionConstants lists for that group. The later system request still passes the
        // group name.
        if (item.getPermission() != null && item.getPermission().equals("PHONE")) {
            permissions = new String[]{"android.permission.READ_PHONE_STATE"};
        }

        // Groups that are already granted need no prompt: the last index reports success, and any
        // other index moves on. For example, with items CAMERA and MICROPHONE and the camera
        // already held, this calls requestAt with index 1 at once.
        if (PermissionUtils.isGranted(permissions)) {
            if (index == items.length - 1) {
                ServiceLocator.get(Logger.class).info(TAG, "Request permission permit: " + item.getPermission());
                callback.onGranted();
            } else {
                requestAt(activity, callback, index + 1, items);
            }
            return;
        }

        // App-level items deny without prompting once the app-level flag is set; DialogCallback
        // sets that flag on either button. The settings tip is shown first when it is enabled.
        if (item.isAppLevel()) {
            if (MoLiaoRepository.getInstance().isAppPermissionRequested(item.getPermission())) {
                if (item.getTip().isEnabled()) {
                    showPermissionDialog(activity, item.getTip());
                }
                ServiceLocator.get(Logger.class).info(TAG, "Request permission refuse: " + item.getPermission());
                callback.onDenied(item.getDenyMessage());
                return;
            }
        } else {
            // Other items deny early only if the group was requested before and
            // ActivityPermissions still finds a permission missing.
            if (MoLiaoRepository.getInstance().isPermissionRequested(item.getPermission()) && !hasAllPermissions(activity, permissions)) {
                if (item.getTip().isEnabled()) {
                    showPermissionDialog(activity, item.getTip());
                }
                ServiceLocator.get(Logger.class).info(TAG, "Request permission refuse: " + item.getPermission());
                callback.onDenied(item.getDenyMessage());
                return;
            }
        }

        // Otherwise the system is asked. The rationale hook may show a dialog first, and the
        // result arrives in the SimpleCallback below.
        PermissionUtils.permission(item.getPermission())
                .rationale((utilsActivity, chainCallback) -> showRationale(item, callback, utilsActivity, null, chainCallback))
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Both outcomes set the requested flag, which lets a later call for this
                        // group take the early-deny branch.
                        MoLiaoRepository.getInstance().setPermissionRequested(item.getPermission());
                        if (index == items.length - 1) {
                            ServiceLocator.get(Logger.class).info(getTag(), "Request permission permit: " + item.getPermission());
                            callback.onGranted();
                        } else {
                            // Continues with the next item; a denial there still ends the whole
                            // chain through the same callback.
                            requestStep(PermissionManager.this, activity, callback, index + 1, items);
                        }
                    }

                    @Override
                    public void onDenied() {
                        MoLiaoRepository.getInstance().setPermissionRequested(item.getPermission());
                        ServiceLocator.get(Logger.class).info(getTag(), "Request permission refuse: " + item.getPermission());
                        // A denial ends the chain here, and no later index is tried.
                        callback.onDenied(item.getDenyMessage());
                    }
                }).request();
    }

    /**
     * Shows the tip dialog that leads to the permission settings.
     */
    public final void showPermissionDialog(Activity activity, PermissionTip tip) {
        // Cancel does nothing more, since showDialog already dismisses the dialog. Confirm opens
        // the permission settings.
        DialogListener dialogListener = new DialogListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                PermissionSettings.openPermissionSettings();
            }
        };

        showDialog(activity, tip.getMessage(), dialogListener);
    }


    /**
     * Shows the rationale dialog before the system request, if the item has a title and a rationale.
     */
    private void showRationale(final PermissionItem item,
                               final PermissionCallback callback,
                               UtilsTransActivity utilsActivity,
                               List<String> shouldRequest,
                               final PermissionUtils.OnRationaleListener.ShouldRequest chainCallback) {
        // Without both a title and a rationale, the system prompt goes ahead at once with no
        // dialog.
        if (TextUtils.isEmpty(item.getTitle()) || TextUtils.isEmpty(item.getRationale())) {
            chainCallback.again(true);
            return;
        }
        // The dialog is built on the UtilsTransActivity handed to the rationale hook, not on the
        // caller's activity.
        CommonDialog commonDialog = new CommonDialog(utilsActivity);
        // DialogCallback decides whether the chain goes on, and on cancel it reports the denial to
        // callback.
        DialogCallback dialogCallback = new DialogCallback(this, item, chainCallback, callback);
        commonDialog.setTitleText(item.getTitle())
                .setMessage(item.getRationale())
                .setButtonsHidden(false)
                .setConfirmText(utilsActivity.getString(StringRes.RATIONALE_CONFIRM))
                .setCancelText(utilsActivity.getString(StringRes.RATIONALE_CANCEL))
                .setListener(dialogCallback);
        commonDialog.show();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Receives a chain's result: onGranted once every item is granted, or onDenied with the first
     * failing item's message.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied(String denyMessage);
    }
}
