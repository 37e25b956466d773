package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

/**
 * The common envelope of a pushed notify: {"type": ..., "time": ..., "data": {...}}. The type is
 * one of the codes in {@link Constants}; time is the server time in milliseconds. Each subclass
 * fixes the data class, so Gson fills data from the subclass's type argument.
 */
@Keep
public class BaseNotify<T> {
    private int type;
    private long time;
    private T data;

    public T getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
