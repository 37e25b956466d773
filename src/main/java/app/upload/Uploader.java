/*
 * Contract for uploading one or many UploadFile objects as RxJava Singles that emit strings, with
 * progress reported as current and total sizes.
 */
package app.upload;

import io.reactivex.Single;

import java.util.List;

public interface Uploader {
    public interface UploadProgressListener {
        void onProgress(Uploader uploader, long currentSize, long totalSize);
    }

    Single<String> upload(UploadFile uploadFile, UploadProgressListener progressLister);
    Single<List<String>> upload(List uploadFiles, UploadProgressListener progressListener);
}
