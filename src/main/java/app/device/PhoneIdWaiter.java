/*
 * Connects one pending PhoneIdProvider subscription to the provider's outcome. It removes itself
 * from the callback list, then completes its SingleEmitter with the IMEI or a localized
 * ID_LOAD_FAILED error.
 */
package app.device;

import com.blankj.utilcode.util.Utils;

import io.reactivex.SingleEmitter;

import res.StringRes;

public class PhoneIdWaiter implements PhoneIdProvider.Listener {

    private final PhoneIdProvider provider;
    private final SingleEmitter<String> emitter;

    public PhoneIdWaiter(PhoneIdProvider provider, SingleEmitter<String> emitter) {
        this.provider = provider;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(String phoneId) {
        PhoneIdProvider.detachCallback(provider, this);
        emitter.onSuccess(phoneId);
    }

    @Override
    public void onError() {
        PhoneIdProvider.detachCallback(provider, this);
        // The provider's failure signal carries no cause, so every error has the same message.
        emitter.onError(new Throwable(Utils.getApp().getString(StringRes.ID_LOAD_FAILED)));
    }
}
