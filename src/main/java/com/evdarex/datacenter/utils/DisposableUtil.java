package com.evdarex.datacenter.utils;

import android.util.Log;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Subscriptions held in a CompositeDisposable only until they finish, so that a long-lived container
 * does not keep every finished one until it is cleared.
 */
public final class DisposableUtil
{
    /**
     * Subscribes to single through an observer that container holds until the single succeeds or fails;
     * a failure is logged under tag with message.
     */
    public static <T> void addUntilDone(CompositeDisposable container, Single<T> single, String tag, String message)
    {
        DisposableSingleObserver<T> observer = new DisposableSingleObserver<T>() {
            @Override
            public void onSuccess(T value) {
                container.delete(this);
            }

            @Override
            public void onError(Throwable e) {
                container.delete(this);
                Log.e(tag, message, e);
            }
        };
        container.add(observer);
        single.subscribe(observer);
    }
}
