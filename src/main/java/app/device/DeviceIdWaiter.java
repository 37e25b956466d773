/*
 * Adapts one pending DeviceIdProvider subscription. On either outcome it first removes itself from
 * the provider's callback list, then completes its SingleEmitter with the id or an ID_LOAD_FAILED
 * error.
 */
package app.device;

import com.blankj.utilcode.util.Utils;

import io.reactivex.SingleEmitter;

import res.StringRes;

public class DeviceIdWaiter implements DeviceIdProvider.Listener {

    private final DeviceIdProvider provider;
    private final SingleEmitter<String> emitter;

    public DeviceIdWaiter(DeviceIdProvider provider, SingleEmitter<String> emitter) {
        this.provider = provider;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(String id) {
        // Detaching first keeps the provider's list from holding emitters that are already
        // completed.
        DeviceIdProvider.detachCallback(provider, this);
        emitter.onSuccess(id);
    }

    @Override
    public void onError() {
        DeviceIdProvider.detachCallback(provider, this);
        emitter.onError(new Throwable(Utils.getApp().getString(StringRes.ID_LOAD_FAILED)));
    }
}
