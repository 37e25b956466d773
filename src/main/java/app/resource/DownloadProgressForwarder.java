package app.resource;

import app.config.RtcEngine2;
import app.error2.Downloader;

/**
 * 下载进度回调，交给 MaterialDownloader.forwardProgress 处理。
 *
 * <p>构造时传入的 listener 不会被保存，转发时 listener 固定为 null。</p>
 */
public final class DownloadProgressForwarder implements Downloader.ProgressCallback {

    public DownloadProgressForwarder(RtcEngine2.ProgressListener listener) {
    }

    /**
     * Receives current and total bytes from the Downloader and passes both on unchanged; the
     * Downloader argument itself is not used.
     */
    @Override
    public void onProgress(Downloader downloader, long current, long total) {
        MaterialDownloader.forwardProgress(null, downloader, current, total);
    }
}
