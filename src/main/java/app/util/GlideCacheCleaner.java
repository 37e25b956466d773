/*
 * Wraps Glide disk-cache clearing in an RxJava Single that runs on the io scheduler, and reports
 * the size of the Glide cache directory.
 */
package app.util;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;
import app.util2.StoragePaths;
import util.FileUtils;

/**
 * 名称: GlideCacheCleaner
 */
public class GlideCacheCleaner {
    public static GlideCacheCleaner instance;

    public static GlideCacheCleaner getInstance() {
        if (instance == null) {
            instance = new GlideCacheCleaner();
        }
        return instance;
    }

    /** 清理 Glide 磁盘缓存 */
    public Single clearCache() {
        return createClearCacheSingle();
    }

    /** 创建清缓存 Single（在 io 线程执行） */
    public final Single createClearCacheSingle() {
        // Nothing runs until subscription; subscribeOn moves clearDiskCache off the main thread,
        // where Glide does not allow it, and the Single emits true when done.
        return Single.create(emitter -> clearGlideCache(emitter))
                .subscribeOn(Schedulers.io());
    }

    /** 执行 Glide 缓存清理 */
    public static void clearGlideCache(SingleEmitter emitter) {
        com.bumptech.glide.Glide.get(com.blankj.utilcode.util.Utils.getApp()).clearDiskCache();
        emitter.onSuccess(true);
    }

    /** 获取 Glide 缓存目录大小 */
    public long getCacheSize() {
        long size = FileUtils.getFileLength(StoragePaths.getGlideDir());
        // Any negative length from getFileLength is reported as 0.
        return Math.max(0L, size);
    }
}
