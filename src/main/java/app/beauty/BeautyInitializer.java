/*
 * Prepares the FaceUnity beauty pipeline in two stages. initAsync runs initFace on the RxJava
 * single-thread scheduler, where loadNativeLibs loads the downloaded native libraries, and then
 * hands the boolean result to setupCamera on the Android main thread. setupCamera builds and
 * configures the CameraVideoManager once. Static flags let repeated calls return early, and
 * isReady reports whether both stages have finished.
 */
package app.beauty;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import app.config.MediaResourcePaths;
import app.config.DownloadableResources;

import service.ServiceLocator;

import io.agora.capture.video.camera.CameraVideoManager;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.faceunity.nama.FURenderer;

import java.io.File;
import java.util.List;

public abstract class BeautyInitializer {
    public static final String TAG = "d";

    /**
     * Set only after every library path has loaded; volatile so other threads see a load done on
     * the background scheduler.
     */
    public static volatile boolean libsLoaded;

    public static String getTag() {
        return TAG;
    }

    public static boolean faceLoaded;
    public static boolean cameraReady;

    public static Single<Boolean> initAsync() {
        // initFace emits false rather than an error when the libraries are missing, so map still
        // runs and simply passes false through.
        return Single.<Boolean>create(it -> initFace(it))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ready -> setupCamera(ready));
    }

    public static boolean isReady() {
        return faceLoaded && cameraReady;
    }

    public static void initFace(SingleEmitter<Boolean> it) {
        if (!loadNativeLibs()) {
            Log.w(TAG, "美颜 so 未就绪，跳过美颜初始化");
            it.onSuccess(false);
            return;
        }
        if (faceLoaded) {
            it.onSuccess(true);
            return;
        }
        faceLoaded = true;
        it.onSuccess(true);
    }

    public static Boolean setupCamera(Boolean ready) {
        // Only a true result builds the camera, and cameraReady limits this to one creation; false
        // is returned unchanged.
        if (ready && !cameraReady) {
            CameraVideoManager.create(Utils.getApp(), new FaceUnityRenderer());
            CameraVideoManager.getInstance()
                    .setPictureSize(1280, 720);
            CameraVideoManager.getInstance().setFrameRate(24);
            CameraVideoManager.getInstance().setFacing(0);
            CameraVideoManager.getInstance().setLocalPreviewMirror(0);
            CameraVideoManager.getInstance().setCameraStateListener(new CameraStateListener());
            cameraReady = true;
            FURenderer.getInstance().setup(Utils.getApp());
        }
        return ready;
    }

    public static boolean loadNativeLibs() {
        if (libsLoaded) {
            return true;
        }

        DownloadableResources resources = ServiceLocator.get(DownloadableResources.class);
        java.util.List<String> libPaths = MediaResourcePaths.getInstance().getFaceunityLibPaths();
        // Every path is checked before any is loaded, so one missing file returns false with
        // nothing loaded and libsLoaded still false.
        for (String path : libPaths) {
            String resolved = resources.resolveLocalPath(path);
            if (TextUtils.isEmpty(resolved) || !new File(resolved).exists()) {
                Log.w(TAG, "美颜 so 未下载: " + path);
                return false;
            }
        }

        try {
            // Loaded in list order; any Throwable from a load is logged and turned into false,
            // leaving libsLoaded false so the next call tries again.
            for (String path : libPaths) {
                System.load(resources.resolveLocalPath(path));
            }
            libsLoaded = true;
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "加载美颜 so 失败: " + t.getMessage());
            return false;
        }
    }

    /**
     * For example "x.bundle" is looked up as "faceunity/assets/x.bundle" and that local path is
     * returned if the file exists; otherwise the unchanged "x.bundle" is returned.
     */
    public static String getBundlePath(String bundlePath) {
        DownloadableResources resources = ServiceLocator.get(DownloadableResources.class);
        String resolved = resources.resolveLocalPath("faceunity/assets/" + bundlePath);
        if (!TextUtils.isEmpty(resolved) && new File(resolved).exists()) {
            Log.i(TAG, "bundle 使用下载路径: " + resolved);
            return resolved;
        }

        Log.w(TAG, "bundle 未下载，回退 assets 路径: " + bundlePath + "，检查路径: " + resolved);
        return bundlePath;
    }
}
