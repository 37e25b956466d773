package app.device;

import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;

import io.reactivex.Single;

/**
 * Supplies the Android ID. It is read once and kept; an empty ID ends the Single with an error.
 */
public class AndroidIdProvider {

    public static AndroidIdProvider instance;

    public String cachedId;

    public static AndroidIdProvider getInstance() {
        if (instance == null) {
            instance = new AndroidIdProvider();
        }
        return instance;
    }

    public Single<String> getIdSingle() {
        return Single.fromCallable(() -> {
            if (TextUtils.isEmpty(cachedId)) {
                cachedId = DeviceUtils.getAndroidID();
            }
            if (TextUtils.isEmpty(cachedId)) {
                throw new IllegalStateException("Android ID unavailable");
            }
            return cachedId;
        });
    }
}
