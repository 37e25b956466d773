package com.evdarex.datacenter.http;

import ek.f0_2;
import ek.y_2;

import java.io.IOException;

import rk.b_2;
import rk.d_2;
import rk.g_2;
import rk.l_2;
import rk.x_2;

/**
 * Passes the wrapped body through unchanged while counting bytes read. Progress reports are
 * throttled to one per PROGRESS_INTERVAL milliseconds.
 */
public class DownloadResponseBody extends f0_2 {
    private static final int PROGRESS_INTERVAL = 150;

    private final f0_2 responseBody;
    private final Listener listener;
    private d_2 bufferedSource;
    private long lastProgressTime;

    public DownloadResponseBody(f0_2 responseBody,
                                Listener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public y_2 contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public d_2 source() {
        // Created once and reused, so every caller reads the same stream and the running byte
        // count is never reset.
        if (bufferedSource == null) {
            bufferedSource = l_2.b(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private x_2 source(x_2 source) {
        return new g_2(source) {
            private long totalBytesRead = 0;

            @Override
            public long read(b_2 sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // A result of -1 is not added to the total.
                totalBytesRead += read != -1 ? read : 0;
                if (listener != null) {
                    long curTime = System.currentTimeMillis();
                    // Reports at most every 150 ms, but always when the total reaches
                    // contentLength, so the final update is not swallowed by the throttle. If the
                    // total never equals contentLength, the last update may be skipped.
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
