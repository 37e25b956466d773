/*
 * Declares four no-argument lookups, each delivering a String through an RxJava Single.
 */
package app.error2;

import io.reactivex.Single;

public interface DeviceIdProvider {
    Single<String> getAndroidId();

    Single<String> getImei();

    Single<String> getMac();

    Single<String> getOAID();
}
