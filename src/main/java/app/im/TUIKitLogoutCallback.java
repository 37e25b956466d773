/*
 * Completes a pending TUIKit logout Single and calls unInit on TUIKit only after a successful
 * logout. Error 6014 is treated as success, and any other error becomes a LoginException carrying
 * its code.
 */
package app.im;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import io.reactivex.SingleEmitter;

public class TUIKitLogoutCallback implements IUIKitCallBack {

    public final ImLoginModule module;
    public final SingleEmitter emitter;

    public TUIKitLogoutCallback(ImLoginModule module, SingleEmitter emitter) {
        this.module = module;
        this.emitter = emitter;
    }

    @Override
    public void onError(String module, int errCode, String errorMsg) {
        // On 6014 the Single succeeds without calling unInit, unlike the success path.
        if (errCode == 6014) {
            emitter.onSuccess(true);
        } else {
            emitter.onError(new ImLoginModule.LoginException(errCode, errorMsg));
        }
    }

    @Override
    public void onSuccess(Object data) {
        // unInit is called before the emitter fires, so it has already run when subscribers are
        // notified.
        TUIKit.unInit();
        emitter.onSuccess(true);
    }
}
