/*
 * Implements DeviceIdProvider by returning, for each identifier, the Single from a separate
 * app.device singleton, with no caching or error handling of its own. CrashReporter registers the
 * shared instance in ServiceLocator when no provider is registered.
 */
package app.bootstrap;

import io.reactivex.Single;

/**
 * 提供设备标识（OAID、IMEI、Android ID、MAC）
 */
public class DeviceIdProviderImpl implements app.error2.DeviceIdProvider {
    public static DeviceIdProviderImpl instance;

    public static DeviceIdProviderImpl getInstance() {
        if (instance == null) {
            instance = new DeviceIdProviderImpl();
        }
        return instance;
    }

    @Override
    public Single getAndroidId() {
        return app.device.AndroidIdProvider.getInstance().getIdSingle();
    }

    @Override
    public Single getImei() {
        return app.device.PhoneIdProvider.getInstance().getPhoneIdSingle();
    }

    @Override
    public Single getMac() {
        return app.device.AltIdProvider.getInstance().getAltIdSingle();
    }

    @Override
    public Single getOAID() {
        return app.device.OaidFetcher.getInstance().fetchOaid();
    }
}
