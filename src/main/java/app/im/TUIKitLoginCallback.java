/*
 * Completes a pending TUIKit login Single, emitting true on success whatever bean arrives and a
 * plain Exception on failure.
 */
package app.im;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import io.reactivex.SingleEmitter;

public class TUIKitLoginCallback implements IUIKitCallBack {

    public final ImLoginModule module;
    public final SingleEmitter emitter;

    public TUIKitLoginCallback(ImLoginModule module, SingleEmitter emitter) {
        this.module = module;
        this.emitter = emitter;
    }

    @Override
    public void onError(String module, int msg, String errorCode) {
        // Only the third argument becomes the exception message. The int argument is dropped, so
        // unlike OpenIM no LoginException code reaches subscribers.
        emitter.onError(new Exception(errorCode));
    }

    @Override
    public void onSuccess(Object bean) {
        emitter.onSuccess(true);
    }
}
