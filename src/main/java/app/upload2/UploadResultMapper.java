package app.upload2;

import com.evdarex.datacenter.services.UploaderImpl;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.upload.UploadFile;
import app.upload.Uploader;

/**
 * 把上传流程中得到的字符串连同上传状态交给 UploaderImpl.runUploadChunk 处理。
 */
public final class UploadResultMapper implements Function<String, Object> {

    public final UploaderImpl uploader;
    public final List<String> filePaths;
    public final int batchSize;
    public final List<Long> uploadedUrls;
    public final List<? extends UploadFile> failedUrls;
    public final AtomicBoolean cancelFlag;
    public final Uploader.UploadProgressListener callback;
    public final long startTime;

    /**
     * References are stored as passed, not copied, so every apply call shares the same lists,
     * cancel flag and start time, and results build up across calls.
     */
    public UploadResultMapper(UploaderImpl uploader, List<String> filePaths, int batchSize, List<Long> uploadedUrls, List<? extends UploadFile> failedUrls, AtomicBoolean cancelFlag, Uploader.UploadProgressListener callback, long startTime) {
        this.uploader = uploader;
        this.filePaths = filePaths;
        this.batchSize = batchSize;
        this.uploadedUrls = uploadedUrls;
        this.failedUrls = failedUrls;
        this.cancelFlag = cancelFlag;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public Object apply(String uploadData) throws Exception {
        // uploadData is passed last, after all the shared upload state.
        return UploaderImpl.runUploadChunk(uploader, filePaths, batchSize, uploadedUrls, failedUrls, cancelFlag, callback, startTime, uploadData);
    }
}
