package app.error2;

import io.reactivex.Single;

/**
 * Each id arrives as a raw Single, so callers cast the emitted value.
 */
public interface DeviceIdProvider {
    Single getAndroidId();

    Single getImei();

    Single getMac();

    Single getOAID();
}
