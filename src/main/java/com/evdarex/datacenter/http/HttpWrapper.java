/*
 * Wraps Rx Singles so that each request in flight is held in a static list and can be failed at
 * once by cancelAll. Subscribing adds a wrapper. The upstream's result or error removes it before
 * being passed on, and disposing the outer Single removes it and disposes the upstream.
 */
package com.evdarex.datacenter.http;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class HttpWrapper {
    /**
     * Shared by all threads and guarded by locking on the list itself.
     */
    private static final List<HttpWrapper> sRequests = new LinkedList<>();
    private Disposable disposable;
    private SingleEmitter<?> emitter;

    private HttpWrapper() {
    }

    public static void cancelAll() {
        List<HttpWrapper> list;
        synchronized (sRequests) {
            // The snapshot is copied and cleared under the lock, so errors are emitted without the
            // lock held.
            list = new LinkedList<>(sRequests);
            sRequests.clear();
        }
        for (HttpWrapper request : list) {
            // The error, with code -1, is emitted first. The upstream is then disposed, so a late
            // result is not delivered.
            request.emitter.onError(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_CANCEL, Utils.getApp().getString(R.string.datacenter_http_canceled)));
            if (request.disposable != null && !request.disposable.isDisposed()) {
                request.disposable.dispose();
            }
        }
    }

    public static <E> Single<E> wrapper(Single<E> upstream) {
        return Single.<E>create(emitter -> {
            HttpWrapper request = new HttpWrapper();
            request.emitter = emitter;
            synchronized (sRequests) {
                sRequests.add(request);
            }
            // disposable is assigned only after subscribe returns, which is why cancelAll checks
            // it for null.
            request.disposable = upstream.subscribe(
                    data -> {
                        synchronized (sRequests) {
                            sRequests.remove(request);
                        }
                        emitter.onSuccess(data);
                    },
                    error -> {
                        synchronized (sRequests) {
                            sRequests.remove(request);
                        }
                        emitter.onError(error);
                    }
            );
            // Runs when the outer Single is disposed, removing the wrapper so cancelAll skips it.
            emitter.setCancellable(() -> {
                synchronized (sRequests) {
                    sRequests.remove(request);
                }
                request.disposable.dispose();
            });
        }).subscribeOn(Schedulers.io());
    }
}
