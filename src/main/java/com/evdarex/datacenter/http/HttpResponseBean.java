package com.evdarex.datacenter.http;

import androidx.annotation.Keep;

/**
 * The response envelope with its data field typed; Gson needs the parameterized type to build
 * data as T.
 */
@Keep
public class HttpResponseBean<T> extends HttpResponseBaseBean {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
