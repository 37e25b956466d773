/*
 * Uploads local files in two steps: the server is asked for an upload target from each file's
 * name, content type and biz value, then the local file is sent to the target URL and the target's
 * path is stored in the UploadFile and emitted. Without a listener, a list of files is uploaded in
 * parallel and zipped. With a listener, the uploads are chained one after another, and
 * runUploadChunk offsets each file's progress by the lengths of the earlier files. Progress is
 * posted to the main thread and dropped once an upload has ended.
 */
package com.evdarex.datacenter.services;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.Api;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.upload.UploadFile;
import app.upload.Uploader;

import util.FileUtils;
import utils.MainThreadHelper;

public class UploaderImpl
        implements Uploader {

    private static UploaderImpl sInstance;

    private UploaderImpl() {
    }

    public static UploaderImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UploaderImpl();
        }
        return sInstance;
    }

    @Override
    public Single<String> upload(UploadFile uploadFile, UploadProgressListener listener) {
        // The target from the first call supplies both the URL the bytes go to and the path
        // reported as the result.
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(uploadFile.getFileName(), uploadFile.getContentType(), uploadFile.getBiz())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(target -> {
                    Single<?> s;
                    if (listener == null) {
                        s = Api.upload(target.getUrl(), uploadFile.getContentType(), uploadFile.getLocalPath(), null);
                    } else {
                        // Set in doFinally below, so progress posts still queued on the main
                        // thread are swallowed after the upload succeeds, fails or is disposed.
                        AtomicBoolean exp = new AtomicBoolean(false);
                        s = Api.upload(target.getUrl(), uploadFile.getContentType(), uploadFile.getLocalPath(), (uploaded, total) -> {
                            MainThreadHelper.runOnMainThread(() -> {
                                if (!exp.get()) {
                                    listener.onProgress(UploaderImpl.this, uploaded, total);
                                }
                            });
                        }).doFinally(() -> {
                            exp.set(true);
                        });
                    }
                    // The upload response is ignored. The result is the target's path, which is
                    // also written into uploadFile.
                    return s.observeOn(AndroidSchedulers.mainThread())
                            .map(response -> {
                                String path = target.getPath();
                                uploadFile.setPath(path);
                                return path;
                            });
                });
    }

    @Override
    public Single<List<String>> upload(List files, UploadProgressListener listener) {
        List<? extends UploadFile> uploadFiles = files;
        // An empty list fails at once with code 1 rather than emitting an empty list.
        if (uploadFiles.isEmpty()) {
            return Single.error(new ApiException(
                    1,
                    Utils.getApp().getString(R.string.datacenter_http_code_failed)
            ));
        }

        if (listener == null) {
            List<Single<String>> singles = new ArrayList<>(uploadFiles.size());
            for (UploadFile uploadFile : uploadFiles) {
                singles.add(upload(uploadFile, null));
            }
            // Zip subscribes to every upload at once and emits the paths in input order; if any
            // upload fails, the whole result fails.
            return Single.zip(singles, objects -> {
                List<String> ret = new ArrayList<>(objects.length);
                for (Object path : objects) {
                    ret.add((String) path);
                }
                return ret;
            });
        } else {
            // Lengths are read from disk up front so every report uses the sum of all files as its
            // total, e.g. files of 100, 200 and 300 bytes give 600.
            List<Long> ends = new ArrayList<>(uploadFiles.size());
            long total = 0;
            for (UploadFile uploadFile : uploadFiles) {
                long end = FileUtils.getFileLength(uploadFile.getLocalPath());
                ends.add(end);
                total += end;
            }
            List<String> ret = new ArrayList<>(uploadFiles.size());
            AtomicBoolean exp = new AtomicBoolean(false);
            long finalTotal = total;
            // The first file has nothing before it, so its byte count is passed through unchanged
            // against the overall total.
            Single<String> s = upload(uploadFiles.get(0), (uploader, uploaded, fileTotal) -> {
                MainThreadHelper.runOnMainThread(() -> {
                    if (!exp.get()) {
                        listener.onProgress(uploader, uploaded, finalTotal);
                    }
                });
            });
            // files are uploaded one after another so progress can be reported against the overall size
            for (int i = 1, n = uploadFiles.size(); i < n; i++) {
                int index = i;
                // Each step receives the previous file's path, records it and starts file i. The
                // index is copied because the lambda needs an effectively final value.
                s = s.observeOn(AndroidSchedulers.mainThread()).flatMap(path -> runUploadChunk(this, ret, index, ends, uploadFiles, exp, listener, finalTotal, path));
            }
            // The last file's path never reaches runUploadChunk, so it is appended here; with a
            // single file, ret holds just that path.
            return s.doFinally(() -> exp.set(true))
                    .map(lastPath -> {
                        ret.add(lastPath);
                        return ret;
                    });
        }
    }

    /**
     * Used for fileIndex 1 and up. It records the path of file fileIndex-1, then uploads file
     * fileIndex and reports the bytes of all earlier files plus this one's. For example, with
     * lengths 100, 200 and 300, and 50 bytes of the third file sent, it reports 350 of 600.
     */
    public static SingleSource<String> runUploadChunk(
            UploaderImpl self,
            List<String> uploadedPaths,
            int fileIndex,
            List<Long> fileLengths,
            List<? extends UploadFile> uploadFiles,
            AtomicBoolean cancelFlag,
            UploadProgressListener listener,
            long totalBytes,
            String previousPath
    ) throws Exception {
        uploadedPaths.add(previousPath);
        long uploadedBefore = 0;
        for (int j = 0; j < fileIndex; j++) {
            uploadedBefore += fileLengths.get(j);
        }
        long finalUploaded = uploadedBefore;
        return self.upload(uploadFiles.get(fileIndex), (uploader, uploaded, fileTotal) -> {
            MainThreadHelper.runOnMainThread(() -> {
                if (!cancelFlag.get()) {
                    listener.onProgress(uploader, finalUploaded + uploaded, totalBytes);
                }
            });
        });
    }

}
