package app.bootstrap;

import com.blankj.utilcode.util.AppUtils;

import app.error2.StateProvider;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import app.device.CommonKv;
import com.tencent.mmkv.MMKV;

import app.util2.StoragePaths;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.FileUtils;

/**
 * Installs asset files into internal storage. Runs once per
 * version code, as tracked by a key-value store. Copies from {@code app/install}
 * then stores the current version to avoid redundant work.
 */
public class AssetInstaller implements StateProvider {

    /**
     * A stored value of -1, the read default, means no install has been recorded.
     */
    private static final String PREF_INSTALLED_VERSION = "common_installed_version_code_1";

    public static AssetInstaller instance;

    /** Cached installed-version code, read from the key-value store. */
    public final int installedVersionCode;
    /** {@code true} when no installed version is recorded (first install). */
    public final boolean firstInstall;

    /** Returns the singleton, reading the installed version on first call. */
    public static AssetInstaller getInstance() {
        if (instance == null) {
            instance = new AssetInstaller();
        }
        return instance;
    }

    public AssetInstaller() {
        MMKV prefs = CommonKv.getCommonKv();
        this.installedVersionCode = prefs.getInt(PREF_INSTALLED_VERSION, -1);
        this.firstInstall = (this.installedVersionCode == -1);
    }

    /** True when the installed version code is -1. */
    @Override
    public boolean isEnabled() {
        // Fixed when the instance is built; it stays true after a later install in the same
        // process.
        return firstInstall;
    }

    /**
     * Copies assets once per build. Skips copy when the app version matches the
     * stored version.
     */
    @Override
    public Single<Boolean> getState() {
        // Schedulers.single runs tasks one at a time, so two subscriptions never copy files
        // concurrently.
        return Single.<Boolean>create(AssetInstaller::installAssets)
                .subscribeOn(Schedulers.single());
    }

    /**
     * Copies files to the install directory, or short-circuits
     * if already done. Pairs with {@link #getState()}.
     */
    public static void installAssets(SingleEmitter emitter) {
        int currentVersionCode = AppUtils.getAppVersionCode();
        // Read again here rather than using the cached field, so a version saved after
        // construction is seen.
        int storedVersionCode = CommonKv.getCommonKv().decodeInt(PREF_INSTALLED_VERSION);

        if (currentVersionCode == storedVersionCode) {
            emitter.onSuccess(Boolean.TRUE);
            return;
        }

        // Any failed step ends with onError and leaves the stored version unchanged, so the next
        // run retries.
        if (!FileUtils.delete(StoragePaths.getInstallDir())) {
            emitter.onError(new Exception("remove old install files failed"));
            return;
        }

        if (!ResourceUtils.copyFileFromAssets("app/install", StoragePaths.getInstallDir())) {
            emitter.onError(new Exception("copyFileFromAssets failed"));
            return;
        }

        // The version is saved last, only after the copy succeeded.
        if (!CommonKv.getCommonKv().encode(PREF_INSTALLED_VERSION, currentVersionCode)) {
            emitter.onError(new Exception("save installed version code failed"));
            return;
        }

        emitter.onSuccess(Boolean.TRUE);
    }
}
