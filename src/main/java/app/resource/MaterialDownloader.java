/*
 * Downloads the groups of native libraries and media files the beauty SDK needs, and reports
 * whether they and the SDK are ready. Each group goes through downloadBatch, which starts one
 * download per path on the main thread and zips them into a Single that emits true only when every
 * file succeeds. initEngine runs the two groups of destroyEngine and then seven more in sequence,
 * so one failed file stops the chain. The readiness checks start these downloads in the background
 * when something is missing and return false at once, and after a full download the SDK is
 * initialized.
 */
package app.resource;

import android.text.TextUtils;
import android.util.Log;

import app.beauty.BeautyInitializer;
import app.config.MediaResourcePaths;
import app.config.ResourceUrlProvider;
import app.config.DownloadableResources;
import app.error2.Downloader;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.FileUtils;
import util.PathUtils;
import service.ServiceLocator;

/**
 * 美颜素材下载管理器
 */
public class MaterialDownloader implements DownloadableResources {

    /**
     * Lazy, unsynchronized singleton; getInstance builds it on first use.
     */
    public static MaterialDownloader instance;

    /**
     * Cached by getDownloadDirPath and stays null until that method first gets a non-null answer.
     */
    public String downloadDirPath;

    // ==================== 单例 ====================

    public static MaterialDownloader getInstance() {
        if (instance == null) {
            instance = new MaterialDownloader();
        }
        return instance;
    }

    // ==================== 状态检查 ====================

    @Override
    public boolean isLoaded() {
        // Both the two video resource groups on disk and the beauty SDK must be ready for true.
        boolean assetsReady = areVideoResourcesReady();
        boolean sdkReady = BeautyInitializer.isReady();

        if (assetsReady && sdkReady) {
            return true;
        }

        // 未就绪时下载全部资源，完成后再调用 prepareEnvironment
        initEngine()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(value -> retryAfterFailure(value))
                .subscribe(Functions.emptyConsumer(), throwable -> ((Throwable) throwable).printStackTrace());

        // Returns before the downloads end; the chain is fire-and-forget, errors are only printed,
        // and each call made while not ready starts another full download chain.
        return false;
    }

    @Override
    public boolean isSupported() {
        // Checks only the SDK; missing files alone do not make this false.
        boolean sdkReady = BeautyInitializer.isReady();
        if (!sdkReady) {
            // 未就绪时下载全部资源，完成后再调用 prepareEnvironment
            initEngine()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(value -> retryAfterPrecheck(value))
                    .subscribe(Functions.emptyConsumer(), throwable -> ((Throwable) throwable).printStackTrace());
            return false;
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        boolean ready = areVideoResourcesReady();
        // When files are missing only the two groups of destroyEngine are downloaded, with no SDK
        // initialization afterwards.
        if (!ready) {
            // 资源不齐全时下载基础资源
            destroyEngine()
                    .subscribe(Functions.emptyConsumer(), throwable -> ((Throwable) throwable).printStackTrace());
            return false;
        }
        return true;
    }

    public boolean areVideoResourcesReady() {
        // Checks the same two groups that destroyEngine downloads; any path with no local file
        // gives false, and two empty lists give true.
        List<String> sopLibPaths = MediaResourcePaths.getInstance().getAgoraLibPaths();
        for (String path : sopLibPaths) {
            String localPath = getDownloadedPath(path);

            Log.d("TAG", "视频资源: " + path + "  " + localPath);
            if (TextUtils.isEmpty(localPath)) return false;
        }
        List<String> agoraPaths = MediaResourcePaths.getInstance().getAgoraExtensionPaths();
        for (String path : agoraPaths) {
            if (TextUtils.isEmpty(getDownloadedPath(path))) return false;
        }
        return true;
    }

    // ==================== 核心流程 ====================

    /**
     * 依次下载基础资源及其余各组素材
     */
    @Override
    public Single<Boolean> initEngine() {
        // Each step waits for the previous Single, ignores its value and fails the whole result on
        // error. Order: agora libs, agora extensions, faceunity libs, face bundles, webrtc libs,
        // player libs, face device libs, animations, sounds.
        return destroyEngine()
                .flatMap(v -> downloadEffectResources((Boolean) v))
                .flatMap(v -> downloadMaterialResources((Boolean) v))
                .flatMap(v -> downloadFilterResources((Boolean) v))
                .flatMap(v -> downloadStickerResources((Boolean) v))
                .flatMap(v -> downloadAnimationResources((Boolean) v))
                .flatMap(v -> downloadAudioResources((Boolean) v))
                .flatMap(v -> downloadFrameResources((Boolean) v));

    }

    @Override
    public Single destroyEngine() {
        // Downloads the agora lib group, then on success the agora extension group, emitting true
        // after both batches succeed.
        return downloadBatch(MediaResourcePaths.getInstance().getAgoraLibPaths())
                .flatMap(v -> downloadBaseResources((Boolean) v));
    }

    @Override
    public String resolveLocalPath(String path) {
        return PathUtils.joinPath(getDownloadDirPath(), path);
    }

    @Override
    public String resolveFileName(String url) {
        // A missing file starts a download with no listener or callback and null is returned at
        // once, so a later call may find the file.
        String localPath = getDownloadedPath(url);
        if (TextUtils.isEmpty(localPath)) {
            localPath = null;
            download(url, null, null);
        }
        return localPath;
    }

    @Override
    public String getVersion() {
        List<String> sopLibPaths = MediaResourcePaths.getInstance().getAgoraLibPaths();
        // Builds the expected path of the first agora lib without checking it exists; an empty
        // list throws IndexOutOfBoundsException.
        return PathUtils.joinPath(getDownloadDirPath(), FileUtils.getFileName(sopLibPaths.get(0)));
    }

    /**
     * 下载单个资源
     */
    @Override
    public void download(String path, ProgressListener listener, ResultCallback callback) {
        ResourceUrlProvider resourceUrlProvider = ServiceLocator.get(ResourceUrlProvider.class);
        String url = resourceUrlProvider.resolveUrl(path);
        Downloader downloader = ServiceLocator.get(Downloader.class);
        // The 5 and the file name taken from the path must match those in getDownloadedPath, or
        // finished files are not found; with a null callback the outcome is dropped.
        downloader.download(url, 5, FileUtils.getFileName(path), false, new DownloadProgressForwarder(listener), new Downloader.DownloadCallback() {
            @Override
            public void onSuccess(Downloader downloader, String path) {
                if (callback != null) {
                    callback.onSuccess(path);
                }
            }

            @Override
            public void onError(Downloader downloader, Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        });
    }

    // ==================== 下载完成后的后续步骤 ====================

    private SingleSource retryAfterPrecheck(Boolean result) {
        // Both follow-ups ignore the download result and only start SDK initialization.
        return prepareEnvironment();
    }

    private SingleSource retryAfterFailure(Boolean result) {
        return prepareEnvironment();
    }

    // ==================== 下载流程 ====================

    private SingleSource downloadBaseResources(Boolean result) {
        List<String> paths = MediaResourcePaths.getInstance().getAgoraExtensionPaths();
        return downloadBatch(paths);
    }

    private SingleSource downloadEffectResources(Boolean result) {
        return downloadEffectsBatch();
    }

    private SingleSource downloadMaterialResources(Boolean result) {
        return downloadMaterialsBatch();
    }

    private SingleSource downloadFilterResources(Boolean result) {
        return downloadFiltersBatch();
    }

    private SingleSource downloadStickerResources(Boolean result) {
        return downloadStickersBatch();
    }

    private SingleSource downloadAnimationResources(Boolean result) {
        return downloadAnimationBatch();
    }

    private SingleSource downloadAudioResources(Boolean result) {
        return downloadLutBatch();
    }

    private SingleSource downloadFrameResources(Boolean result) {
        return downloadFramesBatch();
    }

    public final Single downloadEffectsBatch() {
        List<String> paths = MediaResourcePaths.getInstance().getFaceunityLibPaths();
        return downloadBatch(paths);
    }

    /**
     * 下载美颜素材，结束后打印日志
     */
    public final Single downloadMaterialsBatch() {
        // doFinally logs after success, error or disposal alike.
        List<String> urls = Arrays.asList(MediaResourcePaths.getInstance().getFaceBundlePaths());
        return downloadBatch(urls)
                .doFinally(() -> logDownloadedResources(urls));
    }

    public final Single downloadStickersBatch() {
        List<String> paths = MediaResourcePaths.getInstance().getPlayerLibPaths();
        return downloadBatch(paths);
    }

    public final Single downloadFiltersBatch() {
        List<String> paths = MediaResourcePaths.getInstance().getWebrtcLibPaths();
        return downloadBatch(paths);
    }

    public final Single downloadAnimationBatch() {
        List<String> paths = MediaResourcePaths.getInstance().getFaceDeviceLibPaths();
        return downloadBatch(paths);
    }

    public final Single downloadLutBatch() {
        List<String> paths = Arrays.asList(MediaResourcePaths.getInstance().getAnimationPaths());
        return downloadBatch(paths);
    }

    public final Single downloadFramesBatch() {
        List<String> paths = Arrays.asList(MediaResourcePaths.getInstance().getSoundPaths());
        return downloadBatch(paths);
    }

    /**
     * 批量下载 — Single.zip 并行等待所有文件下载完成
     *
     * 每个文件在主线程发起下载，全部成功后发出 true
     */
    public final Single downloadBatch(List<String> paths) {
        // Each Single subscribes on the main thread, so every download starts there; zip
        // subscribes to all of them together and fails on the first error, disposing the rest. An
        // empty list makes zip signal NoSuchElementException instead of true.
        List<Single<Boolean>> downloads = new ArrayList<>();
        for (String path : paths) {
            // 每个文件创建一个 Single，回调中通过 emitter 返回
            downloads.add(
                    Single.<Boolean>create(emitter -> downloadWithEmitter(path, emitter))
                            .subscribeOn(AndroidSchedulers.mainThread())
            );
        }

        // The combiner discards the per-file results; reaching it already means every file
        // succeeded.
        return Single.zip(downloads, MaterialDownloader::alwaysTrue);
    }

    public static Boolean alwaysTrue(Object[] results) {
        return true;
    }

    /**
     * 日志输出第一个资源的文件名和下载地址
     */
    public static void logDownloadedResources(List<String> paths) {
        // Reads only the first path, so the list must be non-empty.
        ResourceUrlProvider resourceUrlProvider = ServiceLocator.get(ResourceUrlProvider.class);
        String url = resourceUrlProvider.resolveUrl(paths.get(0));
        Log.d("TAG", "系统下载的路径: " + FileUtils.getFileName(paths.get(0)));
        Log.d("TAG", "下载美颜素材完成~~: " + url);
    }

    // ==================== 辅助方法 ====================

    /**
     * 使用 SingleEmitter 包装下载回调
     */
    private void downloadWithEmitter(String path, SingleEmitter emitter) {
        // No progress listener is passed; DownloadCallbackEmitter completes this file's Single.
        download(path, null,
                new DownloadCallbackEmitter(this, emitter));
    }

    public static void forwardProgress(ProgressListener listener, Downloader downloader, long current, long total) {
        // A null listener makes this a no-op.
        if (listener != null) {
            listener.onProgress(current, total);
        }
    }

    /**
     * 获取下载目录路径
     */
    public final String getDownloadDirPath() {
        if (downloadDirPath == null) {
            Downloader downloader = ServiceLocator.get(Downloader.class);
            downloadDirPath = downloader.getDownloadDirPath(5);
        }
        return downloadDirPath;
    }

    /**
     * 已下载到本地时返回本地路径
     */
    public final String getDownloadedPath(String path) {
        ResourceUrlProvider resourceUrlProvider = ServiceLocator.get(ResourceUrlProvider.class);
        String url = resourceUrlProvider.resolveUrl(path);
        Downloader downloader = ServiceLocator.get(Downloader.class);
        // Callers treat an empty or null result as not downloaded. The 5 and the file name must
        // match those used in download.
        return downloader.getPathIfDownloadedQuickly(url, 5, FileUtils.getFileName(path));
    }

    public final Single prepareEnvironment() {
        // Run after a full download from isLoaded and isSupported; its result is not used by their
        // subscribers.
        return BeautyInitializer.initAsync();
    }
}
