/*
 * Wraps a response body so that reading it reports progress. source() builds a single buffered
 * source over a forwarding source that counts bytes and calls the listener, at most once per
 * interval. Content type and length come straight from the wrapped body.
 */
package com.evdarex.datacenter.http;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadResponseBody extends ResponseBody {
    private static final int PROGRESS_INTERVAL = 150;

    private final ResponseBody responseBody;
    private final Listener listener;
    private BufferedSource bufferedSource;
    private long lastProgressTime;

    public DownloadResponseBody(ResponseBody responseBody,
                                Listener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one stream and one byte count
        // instead of re-wrapping the underlying source.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            private long totalBytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                totalBytesRead += read != -1 ? read : 0;
                if (listener != null) {
                    long curTime = System.currentTimeMillis();
                    // The equality check forces a final report when the last bytes arrive, even
                    // inside the 150 ms window. With an unknown length of -1 it never matches, so
                    // only the time check fires.
                    if (curTime - lastProgressTime >= PROGRESS_INTERVAL || totalBytesRead == contentLength()) {
                        lastProgressTime = curTime;
                        listener.onResponseProgress(totalBytesRead, contentLength());
                    }
                }
                return read;
            }
        };
    }

    public interface Listener {

        void onResponseProgress(long read, long total);
    }
}
