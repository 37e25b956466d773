/*
 * Supplies an alternative device identifier as an RxJava Single and caches the first lookup in a
 * process-wide singleton. A subscription either replays the cached result once loaded is set, or
 * registers an AltIdWaiter in callbacks and starts one synchronous fetch from
 * DeviceUtils.getMacAddress(). The fetch ends in notifySuccess or notifyFailure, which mark the
 * provider loaded and call every registered waiter. Each waiter detaches itself before completing
 * its emitter.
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

/**
 * Follows the DeviceIdProvider pattern but uses the single source DeviceUtils.getMacAddress() with no blank-id check.
 */
public class AltIdProvider {
    /**
     * Created lazily by getInstance; all subscribers share its cache and callback list.
     */
    public static AltIdProvider instance;
    public final List<Listener> callbacks = new ArrayList<>();
    /**
     * Stays null after a failed fetch, so later subscribers see an empty value and receive the
     * ID_LOAD_FAILED error.
     */
    public String cachedAltId;
    /**
     * Set once by startLoading so that a second pending subscriber does not start another fetch.
     */
    public boolean loading = false;
    public boolean loaded = false;

    public static AltIdProvider getInstance() {
        if (instance == null) instance = new AltIdProvider();
        return instance;
    }

    public Single<String> getAltIdSingle() {
        return Single.<String>create(this::emitAltId).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on the main thread because of subscribeOn in getAltIdSingle. The fetch is synchronous,
     * so on the first call the waiter added here is completed inside startLoading.
     */
    private void emitAltId(SingleEmitter<String> emitter) {
        if (loaded) {
            if (TextUtils.isEmpty(cachedAltId)) {
                emitter.onError(new Throwable(Utils.getApp().getString(StringRes.ID_LOAD_FAILED)));
            } else {
                emitter.onSuccess(cachedAltId);
            }
        } else {
            Listener cb = new AltIdWaiter(this, emitter);
            addCallback(cb);
            startLoading();
        }
    }

    public final void startLoading() {
        if (loading) return;
        loading = true;
        fetchAltId();
    }

    public final void fetchAltId() {
        String deviceSerial = DeviceUtils.getMacAddress();

        if (TextUtils.isEmpty(deviceSerial)) {
            notifyFailure();
        } else {
            notifySuccess(deviceSerial);
        }
    }

    public final void addCallback(Listener cb) {
        // Duplicates are compared with equals, which AltIdWaiter does not override, so each waiter
        // instance is added once.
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
        cachedAltId = id;
        // Iterates over a copy because each AltIdWaiter removes itself from callbacks while being
        // notified, which would make the list iterator throw ConcurrentModificationException.
        List<Listener> copy = new ArrayList<Listener>(callbacks);
        for (Listener l : copy) {
            l.onSuccess(id);
        }
    }

    public final void notifyFailure() {
        // Leaves cachedAltId untouched, so a later emitAltId replays the failure as an error.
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

    public static void detachCallback(AltIdProvider outer, Listener cb) {
        outer.removeCallback(cb);
    }
}
