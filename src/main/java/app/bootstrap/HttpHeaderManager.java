package app.bootstrap;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import app.error2.DeviceIdProvider;
import app.error2.DataProvider;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

/**
 * {@link DataProvider} impl that collects device identifiers (OAID/IMEI/Android
 * ID/MAC) asynchronously via {@link DeviceIdProvider} and injects them as HTTP
 * headers. Pending {@link #getData()} callers are queued until the fetch finishes.
 *
 * <p>State transitions:</p>
 * <pre>
 *   0 (TODO) --fetchDeviceIds--> 1 (DOING) --onHeadersFetched--> 2 (DONE)
 * </pre>
 */
public class HttpHeaderManager implements DataProvider {
    /**
     * Lazily created on first getInstance call; the constructor may set headers right away or wait
     * for the privacy event.
     */
    public static HttpHeaderManager instance;

    private static final int STATE_TODO = 0;
    private static final int STATE_DOING = 1;
    private static final int STATE_DONE = 2;

    public int headerState = STATE_TODO;
    public final List pendingEmitters = new LinkedList();

    /**
     * Reads the user’s privacy agreement from {@link CommonRepository}. If already
     * agreed it calls {@link #initHeaders()} immediately; otherwise it subscribes to the
     * EventBus and waits for the {@link PrivacyAgreedEvent}.
     */
    public HttpHeaderManager() {
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            initHeaders();
        } else {
            // Until privacy is agreed, no headers are set and no IDs are fetched; onPrivacyAgreed
            // starts that work later.
            CommonRepository.getInstance().getEventBus().register(this);
        }
    }

    public static HttpHeaderManager getInstance() {
        if (instance == null) {
            instance = new HttpHeaderManager();
        }
        return instance;
    }

    /**
     * Packages the four device-ID strings into a plain Object[] for the
     * {@code zip()} call in {@link #fetchDeviceIds()}.
     */
    public static Object[] buildHeaderArray(String oaid, String imei, String androidId, String mac) {
        return new Object[]{oaid, imei, androidId, mac};
    }

    /**
     * Stores the four device-ID strings as HTTP headers in {@link DataCenter},
     * transitions the state to DONE, then notifies every emitter queued by
     * {@link #getData()}.
     */
    private void onHeadersFetched(Object[] ids) {
        // The index order must match buildHeaderArray: oaid, imei, androidId, mac.
        String oaid = (String) ids[0];
        String imei = (String) ids[1];
        String androidId = (String) ids[2];
        String mac = (String) ids[3];
        Log.d("HttpHeaderImpl", "checkSet result: oaid=" + oaid + ", imei=" + imei + ", androidId=" + androidId + ", mac=" + mac);

        // Null or empty IDs are skipped, so a failed source leaves its header unset rather than
        // sending an empty value.
        if (!TextUtils.isEmpty(oaid)) {
            DataCenter.getInstance().putHttpHeader("OAID", oaid);
        }
        if (!TextUtils.isEmpty(imei)) {
            DataCenter.getInstance().putHttpHeader("IMEI", imei);
        }
        if (!TextUtils.isEmpty(androidId)) {
            DataCenter.getInstance().putHttpHeader("androidid", androidId);
        }
        if (!TextUtils.isEmpty(mac)) {
            DataCenter.getInstance().putHttpHeader("mac", mac);
        }

        // State moves to DONE before emitters are notified, so any getData call made from a
        // callback succeeds at once instead of being queued again.
        headerState = STATE_DONE;

        // The queue is copied and cleared first, so emitters added from inside a callback are
        // neither lost nor cause a concurrent modification.
        List list = new ArrayList(pendingEmitters);
        pendingEmitters.clear();
        for (SingleEmitter emitter : (List<SingleEmitter>) list) {
            emitter.onSuccess(Boolean.TRUE);
        }
    }

    private void onHeadersFailed(Throwable e) {
        headerState = STATE_TODO;

        List list = new ArrayList(pendingEmitters);
        pendingEmitters.clear();
        for (SingleEmitter emitter : (List<SingleEmitter>) list) {
            emitter.onError(e);
        }
    }

    /**
     * Emitters queued while privacy is not yet agreed wait until initHeaders runs the fetch after
     * agreement.
     */
    private void awaitHeaders(SingleEmitter emitter) {
        switch (headerState) {
            case STATE_TODO:
                pendingEmitters.add(emitter);
                fetchDeviceIds();
                break;
            case STATE_DOING:
                pendingEmitters.add(emitter);
                break;
            case STATE_DONE:
                emitter.onSuccess(Boolean.TRUE);
                break;
        }
    }

    /** {@link DataProvider#getData()} — queues the caller and defers until
     * deviceIDs are fetched or cached.
     */
    @Override
    public Single getData() {
        // Subscribing on the main thread puts the queue and state changes on the same thread that
        // receives fetch results.
        return Single.create(emitter -> this.awaitHeaders(emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Collects device identifiers via {@link DeviceIdProvider} (OAID, IMEI,
     * Android ID, MAC) in parallel using RxJava zip. On success the headers
     * are stored and state moves to DONE; on error state resets to TODO so
     * the next call to {@link #getData()} can retry.
     */
    public final void fetchDeviceIds() {
        // No fetch runs before privacy is agreed, or while one is running or already done.
        if (!CommonRepository.getInstance().isPrivacyAgreed() || headerState != STATE_TODO) {
            return;
        }
        // Marked DOING before subscribing, so calls that arrive meanwhile only queue and never
        // start a second fetch.
        headerState = STATE_DOING;
        DeviceIdProvider provider = ServiceLocator.get(DeviceIdProvider.class);
        if (provider == null) {
            ServiceLocator.register(DeviceIdProvider.class, DeviceIdProviderImpl.getInstance());
            provider = ServiceLocator.get(DeviceIdProvider.class);
        }
        // Each source falls back to "" on error, so one failing ID does not fail the whole zip.
        Single.zip(
                provider.getOAID().onErrorReturnItem(""),
                provider.getImei().onErrorReturnItem(""),
                provider.getAndroidId().onErrorReturnItem(""),
                provider.getMac().onErrorReturnItem(""),
                (oaid, imei, androidId, mac) -> HttpHeaderManager.buildHeaderArray(oaid, imei, androidId, mac)
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> this.onHeadersFetched(object),
                        throwable -> this.onHeadersFailed(throwable));
    }

    /**
     * Stores the machine code header, package name header, then kicks off
     * device ID fetching.
     */
    public void initHeaders() {
        DataCenter.getInstance().putHttpHeader("machineCode", com.blankj.utilcode.util.DeviceUtils.getUniqueDeviceId());
        try {
            // A failure here is swallowed so device ID fetching still starts.
            DataCenter.getInstance().putHttpHeader("pkid", Utils.getApp().getPackageName());
        } catch (Exception e) {}
        fetchDeviceIds();
    }

    /** Privacy agreed event — privacy agreed; triggers header initialization. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        // Repeated events only rewrite the same headers; the state check stops a second fetch.
        initHeaders();
    }
}
