/*
 * Bridges the callback-style permission flow to an RxJava Single. A full grant emits true, and a
 * denial fails the Single with a PermissionException that carries the deny message.
 */
package permission;

import io.reactivex.SingleEmitter;

import exceptions.PermissionException;

public class EmitterCallback implements PermissionManager.PermissionCallback {

    public final PermissionManager manager;
    public final SingleEmitter emitter;

    public EmitterCallback(PermissionManager manager, SingleEmitter emitter) {
        this.manager = manager;
        this.emitter = emitter;
    }

    @Override
    public void onGranted() {
        emitter.onSuccess(true);
    }

    @Override
    public void onDenied(String denyMessage) {
        emitter.onError(new PermissionException(denyMessage));
    }
}
