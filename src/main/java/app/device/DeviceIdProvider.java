/*
 * Resolves a device identifier once per process and hands it to RxJava Single subscribers, using
 * the same caching and waiter flow as AltIdProvider. fetchId prefers the Android ID. It falls back
 * to DeviceUtils.getUniqueDeviceId() when the Android ID is empty or made only of zeros and
 * dashes, and only an empty fallback counts as failure. notifySuccess or notifyFailure then sets
 * loaded, caches any id and calls each DeviceIdWaiter, which detaches itself and completes its
 * emitter. Subscribers arriving after loaded is set get the cached id or an error without another
 * fetch.
 */
package app.device;

import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import res.StringRes;

public class DeviceIdProvider {
    public static DeviceIdProvider instance;
    public final List<Listener> callbacks = new ArrayList<>();
    /**
     * Holds whichever id succeeded, the Android ID or the unique device id. It stays null after a
     * failure.
     */
    public String cachedId;
    public boolean loading = false;
    public boolean loaded = false;

    public static DeviceIdProvider getInstance() {
        if (instance == null) instance = new DeviceIdProvider();
        return instance;
    }

    public Single<String> getIdSingle() {
        return Single.<String>create(this::emitId).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * An empty cached id after loading means the fetch failed, so it maps to the ID_LOAD_FAILED
     * error rather than an empty success.
     */
    private void emitId(SingleEmitter<String> emitter) {
        if (loaded) {
            if (TextUtils.isEmpty(cachedId)) {
                emitter.onError(new Throwable(Utils.getApp().getString(StringRes.ID_LOAD_FAILED)));
            } else {
                emitter.onSuccess(cachedId);
            }
        } else {
            Listener cb = new DeviceIdWaiter(this, emitter);
            addCallback(cb);
            startLoading();
        }
    }

    public final void startLoading() {
        if (loading) return;
        loading = true;
        fetchId();
    }

    public final void fetchId() {
        String androidId = DeviceUtils.getAndroidID();

        // A value like "0000-0000" counts as missing and falls through to DeviceUtils.getUniqueDeviceId().
        if (TextUtils.isEmpty(androidId) || isBlankId(androidId)) {
            String deviceSerial = DeviceUtils.getUniqueDeviceId();
            if (TextUtils.isEmpty(deviceSerial)) {
                notifyFailure();
            } else {
                notifySuccess(deviceSerial);
            }
        } else {
            notifySuccess(androidId);
        }
    }

    // An id made only of '0' and '-' counts as missing.
    public final boolean isBlankId(final String id) {
        // For example, "00a0" returns false at 'a'. An empty string returns true, though fetchId
        // checks for empty first.
        final int len = id.length();
        for (int i = 0; i < len; i++) {
            final char c = id.charAt(i);
            if (c != '0' && c != '-')
                return false;
        }
        return true;
    }

    public final void addCallback(Listener cb) {
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public final void removeCallback(Listener cb) {
        if (cb == null) return;
        callbacks.remove(cb);
    }

    public final void notifySuccess(String id) {
        markLoaded();
        cachedId = id;
        // Copied because each DeviceIdWaiter removes itself from callbacks during its own
        // callback.
        List<Listener> copy = new ArrayList<Listener>(callbacks);
        for (Listener l : copy) {
            l.onSuccess(id);
        }
    }

    public final void notifyFailure() {
        markLoaded();
        List<Listener> copy = new ArrayList<Listener>(callbacks);
        for (Listener l : copy) {
            l.onError();
        }
    }

    public final void markLoaded() {
        loaded = true;
    }

    public interface Listener {
        void onSuccess(String id);
        void onError();
    }

    public static void detachCallback(DeviceIdProvider outer, Listener cb) {
        outer.removeCallback(cb);
    }
}
