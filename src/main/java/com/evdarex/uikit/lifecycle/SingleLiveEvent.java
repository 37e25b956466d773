package com.evdarex.uikit.lifecycle;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each value set through setValue reaches an observer at most once. setValue raises pending, and the first
 * wrapped observer to run clears it.
 */
public class SingleLiveEvent extends MutableLiveData {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer observer) {
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.observe(owner, new Observer() {
            @Override
            public void onChanged(Object t) {
                // Only the observer whose compareAndSet wins sees the value. A later re-delivery
                // of the same value, such as after a lifecycle restart, finds pending false and is
                // dropped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(Object t) {
        pending.set(true);
        super.setValue(t);
    }
}
