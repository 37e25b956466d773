/*
 * Downloads URLs into per-content-type folders under the download directory and records finished
 * files in a database, so later requests for the same URL are answered from disk. Each call to
 * download gets a numeric id and a DownloadWrapper; the real work runs later on the database
 * scheduler in downloadInternal. A request for a URL that is already transferring joins the
 * running DownloadingTask as an extra block, and its wrapper keeps the string url_blockId.
 * Cancelling removes the wrapper and its block, and the shared transfer is disposed only when no
 * block is left.
 */
package com.evdarex.datacenter.services.download;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.services.download.db.DownloadDatabaseHelper;
import com.evdarex.datacenter.services.download.db.entity.TRecord;
import com.evdarex.datacenter.utils.DownloadUtil;

import app.error2.Downloader;
import app.util2.CommonUtils;
import app.util2.StoragePaths;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import util.FileUtils;
import util.PathUtils;
import text.StringUtils;

public class DownloaderImpl
        implements Downloader {

    private static volatile DownloaderImpl sInstance;
    /**
     * One running transfer per URL, each with a block per waiting caller. Every access locks on
     * this map.
     */
    private final Map<String, DownloadingTask> downloadingTasks = new HashMap<>();
    /**
     * Requests by the id returned from download. An entry leaves when its request finishes or is
     * cancelled, and access locks on this map.
     */
    private final Map<Long, DownloadWrapper> downloadWrappers = new HashMap<>();
    /**
     * Starts at 1 and only grows, so ids stay unique for the life of the instance.
     */
    private final AtomicLong nextDownloadId = new AtomicLong(1);
    private final String defaultDownloadPath;

    @SuppressLint("CheckResult")
    private DownloaderImpl() {
        defaultDownloadPath = StoragePaths.getDownloadDir();
        // The database is opened asynchronously; an open failure is only printed.
        DownloadDatabaseHelper.getInstance().openAsync("download").subscribe(Functions.emptyConsumer(), CommonUtils::printError);
    }

    /**
     * Double-checked locking on the volatile field, so one instance is created even when first
     * called from several threads.
     */
    public static DownloaderImpl getInstance() {
        if (sInstance == null) {
            synchronized (DownloaderImpl.class) {
                if (sInstance == null) {
                    sInstance = new DownloaderImpl();
                }
            }
        }
        return sInstance;
    }

    private void cancelDownloadInternal(String internalId) {
        // internal id has the form "<url>_<block id>"
        int pos = internalId.lastIndexOf("_");
        if (pos == -1) {
            return;
        }
        String url = internalId.substring(0, pos);
        long id = Long.parseLong(internalId.substring(pos + 1));
        synchronized (downloadingTasks) {
            DownloadingTask task = downloadingTasks.get(url);
            if (task != null) {
                DownloadingTask.DownloadingTaskBlock targetBlock = task.removeBlockById(id);
                if (task.getBlockCount() == 0) {
                    task.getId().dispose();
                    downloadingTasks.remove(url);
                }
                if (targetBlock != null && targetBlock.getCompletion() != null) {
                    targetBlock.getCompletion().onError(this, new ApiException(
                            -1,
                            Utils.getApp().getString(R.string.datacenter_http_canceled)
                    ));
                }
            }
        }
    }

    /**
     * Disposing the scheduled work stops downloadInternal from starting if it has not run yet. A
     * null internal id means no block was registered, so the caller's completion is told of the
     * cancel directly; otherwise the block removal reports it.
     */
    private void cancelDownloadSync(long id) {
        synchronized (downloadWrappers) {
            DownloadWrapper wrapper = downloadWrappers.remove(id);
            if (wrapper != null) {
                DownloadWrapper.getDisposable(wrapper).dispose();
                if (DownloadWrapper.getInternalId(wrapper) == null) {
                    if (DownloadWrapper.getCompletion(wrapper) != null) {
                        DownloadWrapper.getCompletion(wrapper).onError(this, new ApiException(
                                -1,
                                Utils.getApp().getString(R.string.datacenter_http_canceled)
                        ));
                    }
                } else {
                    cancelDownloadInternal(DownloadWrapper.getInternalId(wrapper));
                }
            }
        }
    }

    /**
     * Drops the record for url when its file is gone from disk, so the cache check in
     * downloadInternal never hands out a missing path.
     */
    private void validRecordByUrl(String url) throws DatabaseException {
        TRecord record = DownloadDatabaseHelper.getInstance().doDB(db -> {
            return db.recordDao().selectByUrl(url);
        });
        if (record == null) {
            return;
        }
        if (!FileUtils.isFileExists(getDownloadFileFullPath(record.getPath()))) {
            DownloadDatabaseHelper.getInstance().doDB(db -> db.recordDao().deleteById(record.getId()));
        }
    }

    /**
     * Returns null when the request was settled at once: a database error, a content-type mismatch
     * or a cached file, each reported through completion. Otherwise it returns url_blockId for a
     * block on a new or existing transfer.
     */
    private String downloadInternal(String url, int ct, String subDir, boolean ignoreCache, ProgressCallback progressCallback, DownloadCallback completion) {
        try {
            validRecordByUrl(url);
        } catch (DatabaseException e) {
            if (completion != null) {
                completion.onError(this, e);
            }
            return null;
        }
        // With ignoreCache the record is not looked up and the file is downloaded again even if a
        // record exists.
        if (!ignoreCache) {
            TRecord record;
            try {
                record = DownloadDatabaseHelper.getInstance().doDB(db -> {
                    return db.recordDao().selectByUrl(url);
                });
            } catch (DatabaseException e) {
                if (completion != null) {
                    completion.onError(this, e);
                }
                return null;
            }
            if (record != null) {
                // A stored record of another content type fails with code 1 rather than returning
                // the stored file.
                if (record.getContentType() != ct) {
                    if (completion != null) {
                        completion.onError(this, new ApiException(
                                1,
                                Utils.getApp().getString(R.string.datacenter_download_wrong_content_type)
                        ));
                    }
                    return null;
                }
                if (completion != null) {
                    completion.onSuccess(this, getDownloadFileFullPath(record.getPath()));
                }
                return null;
            }
        }
        synchronized (downloadingTasks) {
            DownloadingTask task = downloadingTasks.get(url);
            // This URL is already transferring, so the caller joins as a new block instead of
            // starting a second download.
            if (task != null) {
                if (task.getContentType() != ct) {
                    if (completion != null) {
                        completion.onError(this, new ApiException(
                                1,
                                Utils.getApp().getString(R.string.datacenter_download_wrong_content_type)
                        ));
                    }
                    return null;
                }
                long id = task.addBlock(progressCallback, completion);
                return url + "_" + id;
            }
        }
        String downloadRelativePath = getDownloadFileRelativePath(url, ct, subDir);
        String downloadFullPath = getDownloadFileFullPath(downloadRelativePath);
        // Progress fans out, under the map lock, to every valid progress block of the task
        // currently registered for the URL.
        Disposable disposable = DownloadUtil.download(url, downloadFullPath, (read, total) -> {
            synchronized (downloadingTasks) {
                DownloadingTask progressTask = downloadingTasks.get(url);
                if (progressTask != null) {
                    for (ProgressCallback progress : progressTask.getValidProgressBlocks()) {
                        progress.onProgress(DownloaderImpl.this, read, total);
                    }
                }
            }
        }).observeOn(DownloadDatabaseHelper.getInstance().getScheduler()).subscribe(bytes -> {
            // The task is taken out of the map first; if it is already gone, every block was
            // cancelled and no one is told of the finish.
            DownloadingTask finishedTask;
            synchronized (downloadingTasks) {
                finishedTask = downloadingTasks.remove(url);
            }
            if (finishedTask == null) {
                return;
            }

            // The record keeps the relative path so getDownloadFileFullPath can rebuild the full
            // path on later lookups.
            TRecord r = new TRecord();
            r.setUrl(url);
            r.setContentType(ct);
            r.setPath(downloadRelativePath);
            r.setTime(System.currentTimeMillis());
            try {
                DownloadDatabaseHelper.getInstance().doDB(db -> db.recordDao().insert(r));
            } catch (DatabaseException e) {
                // A failed insert is only printed. Callers still get the path, but with no record
                // the next request for the URL downloads again.
                e.printStackTrace();
            }

            for (DownloadCallback next : finishedTask.getValidCompletionBlocks()) {
                next.onSuccess(this, downloadFullPath);
            }
        }, throwable -> {
            // Failures reach every valid completion block, again only if the task was still
            // registered.
            DownloadingTask failedTask;
            synchronized (downloadingTasks) {
                failedTask = downloadingTasks.remove(url);
            }
            if (failedTask == null) {
                return;
            }
            for (DownloadCallback next : failedTask.getValidCompletionBlocks()) {
                next.onError(this, throwable);
            }
        });

        // The task and the caller's first block are registered after the transfer has been
        // started.
        DownloadingTask task = new DownloadingTask(disposable, url, ct);
        long id = task.addBlock(progressCallback, completion);
        synchronized (downloadingTasks) {
            downloadingTasks.put(url, task);
        }

        return url + "_" + id;
    }

    /**
     * Content type 5 keeps the file name from the URL; any other type uses StringUtils.hash of the
     * full URL plus the extension of the URL without query or fragment. For example, type 1 with
     * no subDir and a .jpg URL gives image/<hash>.jpg.
     */
    private String getDownloadFileRelativePath(String url, int ct, String subDir) {
        String fileName;
        if (ct == 5) {
            fileName = FileUtils.getFileName(stripUrlQuery(url));
        } else {
            fileName = StringUtils.hash(url);
            String e = FileUtils.getFileExtension(stripUrlQuery(url));
            if (!TextUtils.isEmpty(e)) {
                fileName = fileName + "." + e;
            }
        }
        String relativePath;
        if (TextUtils.isEmpty(subDir)) {
            relativePath = PathUtils.join(
                    getContentTypeDirName(ct),
                    fileName
            );
        } else {
            relativePath = PathUtils.join(PathUtils.join(
                    getContentTypeDirName(ct), subDir),
                    fileName
            );
        }
        return relativePath;
    }

    private String getDownloadFileFullPath(String fileName) {
        return PathUtils.join(defaultDownloadPath, fileName);
    }

    /**
     * Unknown content types fall back to "other".
     */
    private String getContentTypeDirName(int ct) {
        String dirName;
        switch (ct) {
            case 1:
                dirName = "image";
                break;
            case 2:
                dirName = "video";
                break;
            case 3:
                dirName = "audio";
                break;
            case 4:
                dirName = "file";
                break;
            case 5:
                dirName = "system";
                break;
            case 6:
                dirName = "apk";
                break;
            default:
                dirName = "other";
                break;
        }
        return dirName;
    }

    /**
     * Cuts at whichever of '?' or '#' comes first, e.g. "a/b.jpg?x=1#f" gives "a/b.jpg" and
     * "a#f?x" gives "a".
     */
    private static String stripUrlQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        int q = url.indexOf('?');
        int h = url.indexOf('#');
        int cut = h >= 0 && (q < 0 || h < q) ? h : q;
        return cut >= 0 ? url.substring(0, cut) : url;
    }

    /**
     * Runs the cancel on the io scheduler and emits true whether or not the id was known.
     */
    public Single<Boolean> cancelDownload(long downloadId) {
        return Single.<Boolean>create(emitter -> {
            cancelDownloadSync(downloadId);
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public long download(String url, int ct, boolean ignoreCache, ProgressCallback progressCallback, DownloadCallback completion) {
        return download(url, ct, null, ignoreCache, progressCallback, completion);
    }

    @Override
    public String getDownloadDirPath(int ct) {
        // Only the content-type folder, without any subDir.
        return getDownloadFileFullPath(getContentTypeDirName(ct));
    }

    @Override
    public String getPathIfDownloadedQuickly(String url, int ct, String subDir) {
        String path = getDownloadFileFullPath(getDownloadFileRelativePath(url, ct, subDir));
        if (FileUtils.isFileExists(path)) {
            return path;
        }
        return null;
    }

    @Override
    public Single<Boolean> removeDownloadByUrl(String url) {
        return Single.<Boolean>create(emitter -> {

            // Ids are collected first because cancelDownloadSync removes entries from this map.
            // Java monitors are reentrant, so its nested lock on the same map does not block.
            synchronized (downloadWrappers) {
                List<Long> ids = new LinkedList<>();
                for (DownloadWrapper w : downloadWrappers.values()) {
                    if (DownloadWrapper.getUrl(w).equals(url)) {
                        ids.add(DownloadWrapper.getId(w));
                    }
                }
                for (Long id : ids) {
                    cancelDownloadSync(id);
                }
            }

            // The stored file and its record are then deleted. A database error is only printed,
            // and the Single still emits true.
            try {
                TRecord r = DownloadDatabaseHelper.getInstance().doDB(db -> {
                    return db.recordDao().selectByUrl(url);
                });
                if (r != null) {
                    String path = getDownloadFileFullPath(r.getPath());
                    FileUtils.deleteFile(path);
                    DownloadDatabaseHelper.getInstance().doDB(db -> db.recordDao().deleteById(r.getId()));
                }
            } catch (DatabaseException e) {
                e.printStackTrace();
            }

            emitter.onSuccess(true);
        }).subscribeOn(DownloadDatabaseHelper.getInstance().getScheduler());
    }

    @Override
    public long download(String url, int ct, String subDir, boolean ignoreCache, ProgressCallback progressCallback, DownloadCallback completion) {
        // The id is returned before any work runs. The download starts when the database scheduler
        // runs the completable below.
        long downloadId = nextDownloadId.getAndIncrement();
        DownloadWrapper wrapper = new DownloadWrapper();
        DownloadWrapper.setId(wrapper, downloadId);
        DownloadWrapper.setUrl(wrapper, url);
        DownloadWrapper.setCompletion(wrapper, completion);
        synchronized (downloadWrappers) {
            downloadWrappers.put(downloadId, wrapper);
        // Observing Completable.complete() on the database scheduler moves the work onto that
        // scheduler. The stored disposable lets a cancel stop the work before it runs.
        DownloadWrapper.setDisposable(wrapper, Completable.complete().observeOn(DownloadDatabaseHelper.getInstance().getScheduler()).subscribe(() -> {
            synchronized (downloadWrappers) {
                DownloadWrapper w = downloadWrappers.get(downloadId);
                // A missing wrapper means the request was cancelled before the work ran, so
                // nothing is started.
                if (w != null) {
                    // The wrapping callback removes the wrapper before passing the result on, so
                    // cancelling a finished id does nothing.
                    String internalId = downloadInternal(url, ct, subDir, ignoreCache, progressCallback, new DownloadCallback() {
                        @Override
                        public void onSuccess(Downloader downloader, String path) {
                            synchronized (downloadWrappers) {
                                downloadWrappers.remove(downloadId);
                            }
                            if (completion != null) {
                                completion.onSuccess(downloader, path);
                            }
                        }

                        @Override
                        public void onError(Downloader downloader, Throwable t) {
                            synchronized (downloadWrappers) {
                                downloadWrappers.remove(downloadId);
                            }
                            if (completion != null) {
                                completion.onError(downloader, t);
                            }
                        }
                    });
                    // Left null when downloadInternal settled the request at once.
                    DownloadWrapper.setInternalId(w, internalId);
                }
            }
        }));
        }

        return downloadId;
    }

    /**
     * Bookkeeping for one download request: its id, URL, caller completion, the disposable of the
     * scheduled work and, once running, its url_blockId. Fields are reached only through the
     * static accessors.
     */
    public static class DownloadWrapper {

        private String internalId;
        private long id;
        private String url;
        private Downloader.DownloadCallback completion;
        private Disposable disposable;

        private DownloadWrapper() {
        }

        public static String getUrl(DownloadWrapper wrapper) {
            return wrapper.url;
        }

        public static void setUrl(DownloadWrapper wrapper, String value) {
            wrapper.url = value;
        }

        public static String getInternalId(DownloadWrapper wrapper) {
            return wrapper.internalId;
        }

        public static void setInternalId(DownloadWrapper wrapper, String internalId) {
            wrapper.internalId = internalId;
        }

        public static long getId(DownloadWrapper wrapper) {
            return wrapper.id;
        }

        public static void setId(DownloadWrapper wrapper, long id) {
            wrapper.id = id;
        }

        public static Downloader.DownloadCallback getCompletion(DownloadWrapper wrapper) {
            return wrapper.completion;
        }

        public static void setCompletion(DownloadWrapper wrapper, Downloader.DownloadCallback completion) {
            wrapper.completion = completion;
        }

        public static Disposable getDisposable(DownloadWrapper wrapper) {
            return wrapper.disposable;
        }

        public static void setDisposable(DownloadWrapper wrapper, Disposable disposable) {
            wrapper.disposable = disposable;
        }
    }

}
