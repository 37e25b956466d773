/*
 * Adapts Downloader's progress callback to a DownloadableResources.ProgressListener by passing the
 * stored listener and the byte counts to MaterialDownloader.forwardProgress, which does nothing
 * when the listener is null, as it is for batch downloads.
 */
package app.resource;

import app.config.DownloadableResources;
import app.error2.Downloader;

/**
 * 下载进度回调，交给 MaterialDownloader.forwardProgress 处理。
 *
 * <p>构造时传入的 listener 会被保存，并在转发时一并传递。</p>
 */
public final class DownloadProgressForwarder implements Downloader.ProgressCallback {

    private final DownloadableResources.ProgressListener listener;

    public DownloadProgressForwarder(DownloadableResources.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Downloader downloader, long current, long total) {
        MaterialDownloader.forwardProgress(listener, downloader, current, total);
    }
}
