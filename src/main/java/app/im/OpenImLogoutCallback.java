/*
 * Completes a pending OpenIM logout Single with true whatever the SDK reports. On this path the
 * Single from logoutByImType therefore never errors.
 */
package app.im;

import io.reactivex.SingleEmitter;

import app.im2.ImCallback;

public class OpenImLogoutCallback implements ImCallback<Void> {

    public final ImLoginModule module;
    public final SingleEmitter emitter;

    public OpenImLogoutCallback(ImLoginModule module, SingleEmitter emitter) {
        this.module = module;
        this.emitter = emitter;
    }

    // 登出失败也按成功处理
    @Override
    public void onError(int errorCode, String errorMsg) {
        // The error code and message are discarded without being logged.
        emitter.onSuccess(true);
    }

    @Override
    public void onSuccess(Void data) {
        emitter.onSuccess(true);
    }
}
