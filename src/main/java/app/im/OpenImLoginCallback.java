/*
 * Completes a pending OpenIM login Single. Success emits true, and failure emits a LoginException
 * that keeps the SDK's numeric code and message.
 */
package app.im;

import io.reactivex.SingleEmitter;

import app.im2.ImCallback;

public class OpenImLoginCallback implements ImCallback<Void> {

    public final ImLoginModule module;
    public final SingleEmitter emitter;

    public OpenImLoginCallback(ImLoginModule module, SingleEmitter emitter) {
        this.module = module;
        this.emitter = emitter;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Wrapping the failure keeps errorCode available to subscribers through
        // LoginException.code.
        emitter.onError(new ImLoginModule.LoginException(errorCode, errorMsg));
    }

    @Override
    public void onSuccess(Void data) {
        emitter.onSuccess(true);
    }
}
