/*
 * Wraps an OkHttp request body to count the bytes written during upload and report them to a
 * listener. writeTo places a CountingSink between the delegate body and OkHttp's sink. Each write
 * adds to the count and calls onRequestProgress when at least 150 ms have passed since the last
 * report or the count reaches the content length. Length and content type come straight from the
 * delegate.
 */
package com.evdarex.datacenter.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

// 包装RequestBody处理上传
public class UploadRequestBody extends RequestBody {

    //实际的待包装请求体
    protected RequestBody delegate;
    //进度回调接口
    protected Listener listener;
    //包装后的计数Sink
    protected CountingSink countingSink;

    /**
     * Time of the last report. It starts at 0, so the first write always reports.
     */
    private long lastProgressTime;

    private static final int PROGRESS_INTERVAL = 150;

    public UploadRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            // -1 is OkHttp's value for an unknown length. The count never equals it, so only the
            // timer triggers reports then.
            return -1;
        }
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //包装后的计数Sink
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(countingSink);
            delegate.writeTo(bufferedSink);
            //必须调用flush，否则最后一部分数据可能不会被写入
            bufferedSink.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Pushes out bytes already buffered before the original error is rethrown.
            try {
                bufferedSink.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            throw e;
        }

    }

    public interface Listener {
        //请求进度回调 bytesWrite:当前已经写入的字节数 totalBytes:总字节数
        void onRequestProgress(long bytesWrite, long totalBytes);

    }

    public final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            if (listener != null) {
                long time = System.currentTimeMillis();
                // Example: length 1000. A write at 0 ms reports, one at 50 ms is skipped, and one
                // at 200 ms reports. The write that brings the count to 1000 reports whatever the
                // time.
                if (time - lastProgressTime >= PROGRESS_INTERVAL || bytesWritten == contentLength()) {
                    lastProgressTime = time;
                    listener.onRequestProgress(bytesWritten, contentLength());
                }
            }
        }
    }

}
