/*
 * Fetches the device OAID once through MdidSdkHelper and shares the outcome among all callers of
 * fetchOaid. Each fetchOaid subscription runs requestOaid on the main thread. The first caller
 * queues its emitter, starts a 3000 ms OaidTimeout and initializes the SDK, while later callers
 * only queue. The SDK callback is posted back to the main thread, where onSdkResult cancels the
 * timer and settles through succeed or fail; both of these flush and clear waiters. Once finished
 * is set, requests are answered from the stored result without calling the SDK again.
 */
package app.device;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedList;
import java.util.List;

import config.ConfigService;
import res.StringRes;
import service.ServiceLocator;
import utils.MainThreadHelper;

public class OaidFetcher {
    public static OaidFetcher instance;

    public boolean requesting = false;
    public boolean finished = false;
    public String oaid = null;
    public final List waiters = new LinkedList<>();

    // Called by the timeout timer
    public static void failFromTimer(OaidFetcher fetcher) {
        fetcher.fail();
    }

    public static OaidFetcher getInstance() {
        if (instance == null) {
            instance = new OaidFetcher();
        }
        return instance;
    }

    /**
     * Returns early once the fetch is settled, for example after the timeout has already failed
     * it. It fails on an unsupported result, a null supplier or an empty id. When the config sets
     * treat-zero-as-null, a value made only of '0' and '-' characters, such as "0000-0000", also
     * counts as failure.
     */
    private void onSdkResult(CountDownTimer timer, boolean supported, IdSupplier supplier) {
        if (finished) {
            return;
        }
        timer.cancel();
        if (!supported || supplier == null) {
            fail();
            return;
        }
        String oaidValue = supplier.getOAID();
        if (TextUtils.isEmpty(oaidValue)) {
            fail();
            return;
        }

        ConfigService configService = ServiceLocator.get(ConfigService.class);
        if (configService != null
                && configService.getSdkConfig().getOaid().isTreatZeroAsNull()
                && oaidValue.matches("[0-]+")) {
            fail();
            return;
        }

        succeed(oaidValue);
    }

    /**
     * The SDK may call back on another thread, so the result is handled on the main thread, where
     * requestOaid also changes the shared state.
     */
    private void handleSdkCallback(CountDownTimer timer, boolean supported, IdSupplier supplier) {
        MainThreadHelper.runOnMainThread(() -> onSdkResult(timer, supported, supplier));
    }

    private void requestOaid(SingleEmitter emitter) {
        if (finished) {
            if (TextUtils.isEmpty(oaid)) {
                emitter.onError(new ApiException(1, Utils.getApp().getString(StringRes.errorMessage)));
            }
            emitter.onSuccess(oaid);
            return;
        }

        // The emitter is queued before the requesting check, so a caller that arrives during a
        // fetch still gets the shared result.
        waiters.add(emitter);

        if (requesting) {
            return;
        }
        // Only the first caller gets this far; it starts the timer and initializes the SDK.
        requesting = true;

        CountDownTimer timer = new OaidTimeout(this, 3000, 3000);
        timer.start();

        int errorCode = MdidSdkHelper.InitSdk(
                Utils.getApp(),
                true,
                (supported, supplier) -> handleSdkCallback(timer, supported, supplier)
        );

        // Any return code other than this one counts as an immediate failure. The timer is
        // cancelled first so that it cannot fail the fetch again later.
        if (errorCode != 1008614) {
            timer.cancel();
            fail();
        }
    }

    public Single fetchOaid() {
        return Single.create(emitter -> requestOaid(emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Setting finished makes onSdkResult ignore late results. Waiters are cleared so that no
     * emitter is notified twice.
     */
    public final void fail() {
        requesting = false;
        finished = true;
        ApiException error = new ApiException(1, Utils.getApp().getString(StringRes.errorMessage));
        for (SingleEmitter emitter : (List<SingleEmitter>) waiters) {
            emitter.onError(error);
        }
        waiters.clear();
    }

    public final void succeed(String value) {
        requesting = false;
        finished = true;
        oaid = value;
        for (SingleEmitter emitter : (List<SingleEmitter>) waiters) {
            emitter.onSuccess(value);
        }
        waiters.clear();
    }
}
