package com.evdarex.datacenter.http;

import ek.e0_2;
import ek.x_2;

import java.io.IOException;

public class DownloadInterceptor implements x_2 {

    private final DownloadResponseBody.Listener downloadListener;

    public DownloadInterceptor(DownloadResponseBody.Listener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public e0_2 intercept(a_2 chain) throws IOException {
        // Wraps the body of the returned response so that every read reports progress to
        // downloadListener.
        e0_2 response = chain.a(chain.request());
        return response.Q()
                .b(new DownloadResponseBody(response.b(), downloadListener))
                .c();
    }
}
