/*
 * Listener for the rationale dialog shown before a system permission prompt. Either button marks
 * the permission as app-requested in the repository and dismisses the dialog. Cancel stops the
 * chain and reports the denial, while confirm resumes the chain so the system prompt can run.
 */
package permission;

import com.blankj.utilcode.util.PermissionUtils;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.uikit.dialog.CommonDialog;

import service.ServiceLocator;

import app.error2.Logger;

public class DialogCallback implements CommonDialog.CommonDialogListener {

    public final PermissionManager manager;
    public final PermissionItem item;
    public final PermissionUtils.OnRationaleListener.ShouldRequest chainCallback;
    public final PermissionManager.PermissionCallback permissionCallback;

    public DialogCallback(PermissionManager manager, PermissionItem item, PermissionUtils.OnRationaleListener.ShouldRequest chainCallback, PermissionManager.PermissionCallback permissionCallback) {
        this.manager = manager;
        this.item = item;
        this.chainCallback = chainCallback;
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onCancel(CommonDialog commonDialog) {
        // Recording the request here makes a later requestAt for an app-level item deny at once,
        // without prompting.
        MoLiaoRepository.getInstance().setAppPermissionRequested(item.getPermission());
        commonDialog.dismiss();
        // again(false) stops the library's request chain before the caller is told of the denial
        // with the item's message.
        chainCallback.again(false);
        ServiceLocator.get(Logger.class).info(PermissionManager.getTag(), "Request permission refuse: " + item.getPermission());
        permissionCallback.onDenied(item.getDenyMessage());
    }

    @Override
    public void onConfirm(CommonDialog commonDialog) {
        MoLiaoRepository.getInstance().setAppPermissionRequested(item.getPermission());
        commonDialog.dismiss();
        // Confirm lets the system prompt run, and its result reaches the SimpleCallback in
        // requestAt.
        chainCallback.again(true);
    }
}
