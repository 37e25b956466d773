/*
 * Turns errors and status updates into toasts. Progress, state, success and cancel messages go
 * straight to ToastManager. onError first drops errors that should stay silent, then shows the
 * error's message or a default string and logs the error.
 */
package app.bootstrap;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.NoToastException;
import com.evdarex.datacenter.repository.VerifyRepository;

import app.error2.Logger;
import app.error2.TransferCallback;
import app.manager.ToastManager;
import service.ServiceLocator;
import res.StringRes;

/**
 * 向用户报告异常
 */
public class ErrorHandler implements TransferCallback {
    public static ErrorHandler instance;
    public static final String TAG = "a0";

    public static ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    @Override
    public void onProgress(int resId) {
        ToastManager.getInstance().showTextRes(resId);
    }

    @Override
    public void onState(int resId) {
        ToastManager.getInstance().showTextResWithLog(resId);
    }

    @Override
    public void onSuccess(String result) {
        ToastManager.getInstance().showTextWithLog(result);
    }

    @Override
    public void onError(Throwable throwable) {
        // Database errors are silent only while no user is logged in; a NoToastException is always
        // silent.
        if (throwable instanceof DatabaseException && !VerifyRepository.getInstance().isLogined()) {
            return;
        }
        if (throwable instanceof NoToastException) {
            return;
        }
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();

            // 这些错误码不弹出提示
            if (code == -102 || code == 13 || code == 810 || code == 19 || code == 20 || code == 700 || code == 701
                    || code == 9 || code == 10 || code == 11) {
                return;
            }
        }
        // An empty or null localized message falls back to the default error string; the log call
        // still receives the raw message.
        onCancel(TextUtils.isEmpty(throwable.getLocalizedMessage()) ? Utils.getApp().getString(StringRes.defaultErrorMessage) : throwable.getLocalizedMessage());
        ServiceLocator.get(Logger.class).error(TAG, throwable.getLocalizedMessage(), throwable);
    }

    @Override
    public void onCancel(String reason) {
        ToastManager.getInstance().showText(reason);
    }
}
