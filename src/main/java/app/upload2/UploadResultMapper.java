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
    public final List<String> uploadedPaths;
    public final int fileIndex;
    public final List<Long> fileLengths;
    public final List<? extends UploadFile> uploadFiles;
    public final AtomicBoolean cancelFlag;
    public final Uploader.UploadProgressListener callback;
    public final long totalBytes;

    /**
     * References are stored as passed, not copied, so every apply call shares the same lists,
     * cancel flag and total size, and results build up across calls.
     */
    public UploadResultMapper(UploaderImpl uploader, List<String> uploadedPaths, int fileIndex, List<Long> fileLengths, List<? extends UploadFile> uploadFiles, AtomicBoolean cancelFlag, Uploader.UploadProgressListener callback, long totalBytes) {
        this.uploader = uploader;
        this.uploadedPaths = uploadedPaths;
        this.fileIndex = fileIndex;
        this.fileLengths = fileLengths;
        this.uploadFiles = uploadFiles;
        this.cancelFlag = cancelFlag;
        this.callback = callback;
        this.totalBytes = totalBytes;
    }

    @Override
    public Object apply(String previousPath) throws Exception {
        // previousPath is passed last, after all the shared upload state.
        return UploaderImpl.runUploadChunk(uploader, uploadedPaths, fileIndex, fileLengths, uploadFiles, cancelFlag, callback, totalBytes, previousPath);
    }
}
