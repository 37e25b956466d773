/*
 * Keeps the latest value in storedValue, readable at once from any thread, and posts to observers
 * only when a new value differs from it; the first set always posts.
 */
package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

public class MutableValueLiveData<T> extends MutableLiveData<T> {

    public boolean notSet = true;
    public T storedValue;
    public final Object lock = new Object();

    public MutableValueLiveData() {
    }

    public MutableValueLiveData(T value) {
        super(value);
        this.storedValue = value;
        this.notSet = false;
    }

    public T getStoredValue() {
        synchronized (lock) {
            return this.storedValue;
        }
    }

    public void setStoredValue(T value) {
        synchronized (lock) {
            // notSet forces the first call to post even when the value equals the initial null:
            // setStoredValue(null) on a fresh instance posts, and a second null returns here.
            if (!notSet && Objects.equals(this.storedValue, value)) {
                return;
            } else {
                notSet = false;
            }
            this.storedValue = value;
            // Posted under the lock, so the last value posted is the value stored.
            super.postValue(value);
        }
    }
}
