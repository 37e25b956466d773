package background;

import android.util.Log;

import com.blankj.utilcode.util.FileUtils;

import app.util2.StoragePaths;

/**
 * Startup work that need not hold up Application.onCreate: the app's storage folders (downloads,
 * installs, recordings, Glide and video caches) are created on a background thread. start() runs
 * it once; later calls do nothing.
 */
public final class BackgroundInitializer {
    private static final String TAG = "BackgroundInitializer";

    private static volatile BackgroundInitializer instance;

    private boolean started;

    private BackgroundInitializer() {
    }

    public static BackgroundInitializer getInstance() {
        if (instance == null) {
            synchronized (BackgroundInitializer.class) {
                if (instance == null) {
                    instance = new BackgroundInitializer();
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Thread thread = new Thread(this::run, TAG);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private void run() {
        String[] dirs = {
                StoragePaths.getDownloadDir(),
                StoragePaths.getInstallDir(),
                StoragePaths.getRecordDir(),
                StoragePaths.getGlideDir(),
                StoragePaths.getVideoCacheDir()
        };
        for (String dir : dirs) {
            if (!FileUtils.createOrExistsDir(dir)) {
                Log.w(TAG, "create dir failed: " + dir);
            }
        }
    }
}
