/*
 * Bridges one pending Single subscriber to AltIdProvider. It removes itself from the provider's
 * callbacks, then forwards the provider's success or failure to its emitter.
 */
package app.device;

import com.blankj.utilcode.util.Utils;

import io.reactivex.SingleEmitter;

import res.StringRes;

public class AltIdWaiter implements AltIdProvider.Listener {

    private final AltIdProvider provider;
    private final SingleEmitter<String> emitter;

    public AltIdWaiter(AltIdProvider provider, SingleEmitter<String> emitter) {
        this.provider = provider;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(String id) {
        AltIdProvider.detachCallback(provider, this);
        emitter.onSuccess(id);
    }

    @Override
    public void onError() {
        AltIdProvider.detachCallback(provider, this);
        // The failure carries no cause, so the error message is always the localized
        // ID_LOAD_FAILED string.
        emitter.onError(new Throwable(Utils.getApp().getString(StringRes.ID_LOAD_FAILED)));
    }
}
