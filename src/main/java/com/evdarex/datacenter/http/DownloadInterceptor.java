/*
 * OkHttp interceptor that lets each request proceed, then replaces the response body with a
 * DownloadResponseBody wrapping it, so reading the body reports progress to the listener.
 */
package com.evdarex.datacenter.http;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class DownloadInterceptor implements Interceptor {

    private final DownloadResponseBody.Listener downloadListener;

    public DownloadInterceptor(DownloadResponseBody.Listener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .body(new DownloadResponseBody(response.body(), downloadListener))
                .build();
    }
}
